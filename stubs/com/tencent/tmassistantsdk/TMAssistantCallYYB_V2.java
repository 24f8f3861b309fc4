package com.tencent.tmassistantsdk;

/**
 * Stand-in for the app-store SDK (outside code), the bridge to the app store's own downloader.
 * The store is not installed here: it says so, and it holds no task.
 */
public class TMAssistantCallYYB_V2 {
    private static final TMAssistantCallYYB_V2 instance = new TMAssistantCallYYB_V2();

    public static TMAssistantCallYYB_V2 getInstance() {
        return instance;
    }

    public boolean isStoreInstalled() {
        return false;
    }

    public TMAssistantCallYYBTaskInfo getDownloadTaskState(TMAssistantCallYYBParamStruct param) {
        return null;
    }
}
