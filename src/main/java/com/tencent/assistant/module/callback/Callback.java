package com.tencent.assistant.module.callback;

/**
 * The type of the callbacks a CallbackEngine holds.
 */
public interface Callback {
}
