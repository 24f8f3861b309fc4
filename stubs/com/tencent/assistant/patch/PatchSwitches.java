package com.tencent.assistant.patch;

/**
 * Stand-in for the app-wall SDK's patch switches (the platform's hot-patch loading is not rebuilt):
 * every switch is off.
 */
public class PatchSwitches {
    public static boolean antiLazyLoad = false;
    public static boolean antiLazyLoadEnabled = false;
    public static boolean hackEnabled = false;
    public static boolean patchEnabled = false;
    public static boolean verifyHackEnabled = false;
    public static boolean debugEnabled = false;
}
