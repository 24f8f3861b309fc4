package com.tencent.assistant.install;

/**
 * An install of a downloaded APK.
 */
public class InstallInfo {
}
