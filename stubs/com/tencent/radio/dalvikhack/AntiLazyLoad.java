package com.tencent.radio.dalvikhack;

/**
 * Stand-in for the app-wall SDK's dalvik-hack marker class. The SDK only names its class literal
 * behind switches that are off here; it has no members.
 */
public class AntiLazyLoad {
}
