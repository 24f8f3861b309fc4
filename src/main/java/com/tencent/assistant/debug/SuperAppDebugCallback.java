package com.tencent.assistant.debug;

/**
 * What a host hands to DebugManager.setDebugCallback to see the SDK's log lines.
 */
public interface SuperAppDebugCallback {
    void SuperAppPrintLog(String log);
}
