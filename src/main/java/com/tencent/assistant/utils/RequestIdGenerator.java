package com.tencent.assistant.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request ids: positive, one per request, kept across its retries.
 */
public final class RequestIdGenerator {
    private static final AtomicInteger id = new AtomicInteger();

    public static int next() {
        return id.incrementAndGet();
    }
}
