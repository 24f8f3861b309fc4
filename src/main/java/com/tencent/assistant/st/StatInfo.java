package com.tencent.assistant.st;

/**
 * Analytics stand-in (the SDK's statistics are not reported here): where a download came from.
 */
public class StatInfo {
    public String channelId;
    public String recommendId;
    public String scene;
    public String sourceScene;
    public String extraData;
}
