package com.tencent.tmassistantsdk;

/**
 * Stand-in for the app-store SDK (outside code): the listener the store's download service calls.
 */
public interface ITMAssistantCallBackListener {
    void OnDownloadTaskStateChanged(TMAssistantCallYYBParamStruct param, int state, int retCode, String msg);

    void OnDownloadTaskProgressChanged(TMAssistantCallYYBParamStruct param, long receiveDataLen, long totalDataLen);

    void OnQQDownloaderInvalid();

    void OnServiceFree();
}
