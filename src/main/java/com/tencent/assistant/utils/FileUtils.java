package com.tencent.assistant.utils;

import java.io.File;

/**
 * The default save path of downloads, and the clean-up when storage runs out.
 */
public class FileUtils {
    public static String getDefaultSavePath() {
        FileUtil.prepareDownloadDir();
        return FileUtil.getDownloadDir();
    }

    /** Deletes the unfinished downloads (".tmp" files) in the download directory. */
    public static void cleanupStorage() {
        File[] files = new File(FileUtil.getDownloadDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".tmp")) {
                    file.delete();
                }
            }
        }
    }
}
