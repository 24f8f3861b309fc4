package com.tencent.assistant.localres;

/**
 * An app on the device: its package and version.
 */
public class LocalResInfo {
    public String packageName;
    public int versionCode;
}
