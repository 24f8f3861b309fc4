package com.tencent.assistant.localres;

/**
 * An installed APK.
 */
public class LocalApkInfo extends LocalResInfo {
}
