package com.tencent.tmassistantsdk;

/**
 * Stand-in for the app-store SDK (outside code): names a task handed to the store.
 */
public class TMAssistantCallYYBParamStruct {
    public String taskPackageName;
}
