package com.tencent.assistant.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where the SDK keeps downloaded APKs: tencent/superapp/apk on external storage.
 */
public class FileUtil {
    public static String getDownloadDir() {
        return new File(Environment.getExternalStorageDirectory(), "tencent/superapp/apk").getPath();
    }

    public static void prepareDownloadDir() {
        new File(getDownloadDir()).mkdirs();
    }
}
