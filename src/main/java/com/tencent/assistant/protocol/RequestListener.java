package com.tencent.assistant.protocol;

/**
 * What a request engine hands to NetworkEngine.send beside its ResponseCallback; DefaultRequestListener
 * is the one RequestEngine gives.
 */
public interface RequestListener {
}
