package com.tencent.tmassistantsdk;

/**
 * Stand-in for the app-store SDK (outside code): a store task's state.
 */
public class TMAssistantCallYYBTaskInfo {
    public String mSavePath;
    public long mReceiveDataLen;
}
