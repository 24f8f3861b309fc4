package com.tencent.assistant.protocol;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sequence numbers of sends: each send, retries included, gets a new one.
 */
public final class SeqGenerator {
    private static final AtomicInteger seq = new AtomicInteger();

    public static int next() {
        return seq.incrementAndGet();
    }
}
