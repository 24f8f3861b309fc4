package com.tencent.radio.dalvikhack;

/**
 * Stand-in for the app-wall SDK's dalvik-hack switch: class verification hacks are off.
 */
public class NotDoVerifyClasses {
    public static final boolean DO_VERIFY_CLASSES = false;
}
