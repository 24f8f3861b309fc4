package com.tencent.assistant.patch;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the app-wall SDK's patch switches (the platform's hot-patch loading is not rebuilt):
 * the anti-lazy-load switch is off, and applyPatch only records the checked patch it is handed.
 */
public class PatchSwitches {
    public static boolean antiLazyLoadEnabled = false;

    private static final PatchSwitches instance = new PatchSwitches();

    /** The last patch handed to applyPatch, its name, md5 and version. */
    public File appliedPatch;
    public String appliedName;
    public String appliedMd5;
    public long appliedVersion;

    public static PatchSwitches getInstance() {
        return instance;
    }

    /** Takes a patch file that is there; true when taken. */
    public boolean applyPatch(Context context, File patch, String name, String md5, long version) {
        if (!patch.isFile()) {
            return false;
        }
        appliedPatch = patch;
        appliedName = name;
        appliedMd5 = md5;
        appliedVersion = version;
        return true;
    }
}
