package com.oem.superapp.mid.util;

import java.io.Closeable;
import java.io.File;
import java.util.Collection;

/**
 * Stand-in for the app-wall SDK's util library (com.oem.superapp.mid), its short-named helper: the
 * members the SDK code calls.
 */
public class a {
    /** The mid provider the host sets (DownloadProxy sets its MidProvider); nothing here reads it. */
    public static Object a;

    public static void a(Closeable closeable) {
        SystemUtils.closeQuietly(closeable);
    }

    /** true when the collection is null or empty */
    public static boolean a(Collection<?> collection) {
        return CommonUtil.isEmpty(collection);
    }

    /** A time stamp as the SDK keeps it: the local clock's milliseconds. */
    public static long a(long time) {
        return CommonUtil.getServerTime(time);
    }

    /** Deletes the file at the path, if there is one. */
    public static boolean l(String path) {
        return path != null && new File(path).delete();
    }

    /** The string, or "" for null. */
    public static String o(String s) {
        return s == null ? "" : s;
    }
}
