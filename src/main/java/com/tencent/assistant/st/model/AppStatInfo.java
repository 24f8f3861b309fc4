package com.tencent.assistant.st.model;

/**
 * Analytics stand-in: the app and push a statistic is about.
 */
public class AppStatInfo {
    public long appId;
    public long apkId;
    public String packageName;
    public int versionCode;
    public String channelId;
    public String recommendId;
    public int source;
    public int pushId;
    public String scene;
    public String sourceScene;
    public String extraData;
}
