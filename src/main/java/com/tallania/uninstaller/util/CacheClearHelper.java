/*
 * Asks the system to free cache space by calling PackageManager's freeStorageAndNotify through
 * reflection, with a requested size just under the data partition's total size. Before that call
 * it writes a summary to app_cache.xml through CacheXML: how many entries were cleared, their
 * combined size formatted by FormetFileSize, and a deleteValue flag.
 */
package com.tallania.uninstaller.util;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;

import com.android.cacheinfo.CacheXML;
import com.tallania.uninstaller.db.APP_bean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheClearHelper {

    /**
     * getEnvironmentSize receives this path but measures Environment.getDataDirectory() whatever
     * path it is given.
     */
    public static String url = Environment.getExternalStorageDirectory().getPath().toString() + "/Android/data/";
    private static String filepath = "";

    public static void clearCache(Context context, List<APP_bean> list) {

        // This static field is reset on every call, under the directory given by
        // Contact.get_SAVE_URL.
        filepath = Contact.get_SAVE_URL(context) + "/linkPc/";
        try {
            PackageManager packageManager = context.getPackageManager();
            // The method is looked up by its (long, IPackageDataObserver) signature; if the lookup
            // or the invoke fails, the outer catch prints the error and nothing is freed.
            Method freeStorageAndNotify = packageManager.getClass().getMethod("freeStorageAndNotify", new Class[]{Long.TYPE, IPackageDataObserver.class});
            Object[] args = new Object[2];
            // 请求释放的空间大于总容量，使系统清空所有应用缓存
            Long requestedSize = getEnvironmentSize(url) - 1;

            // Example: a partition of 4,096,000 bytes gives a request of 4,095,999.
            args[0] = requestedSize;

            Map<String, Object> param = new HashMap<String, Object>();
            param.put("CacheListSize", list.size());
            long deleteSize = 0;
            // The compound += converts each float sum back to long, so fractional bytes are
            // dropped at every step.
            for (int i = 0; i < list.size(); i++) {
                APP_bean bean = list.get(i);
                deleteSize += bean.getSize();
            }
            param.put("DeleteSize", CacheClearHelper.FormetFileSize(deleteSize));
            param.put("deleteValue", "true");
            // Created ahead of time if absent; FileOutputStream then truncates and rewrites it.
            File file = new File(filepath, "app_cache.xml");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // The stream is handed to CacheXML.savexml and is not closed here.
                FileOutputStream stream = new FileOutputStream(file);
                CacheXML.savexml(param, stream, context);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The observer ignores its result, and invoke does not wait for it to be called.
            args[1] = new IPackageDataObserver.Stub() {
                public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                }
            };
            freeStorageAndNotify.invoke(packageManager, args);
        } catch (Exception cause) {
            cause.printStackTrace();
        }
    }

    private static long getEnvironmentSize(String filePath) {

        File data = Environment.getDataDirectory();
        String path = data.getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        // Total bytes equal block count times block size; for example, 1000 blocks of 4096 bytes
        // give 4,096,000.
        return stat.getBlockCount() * blockSize;
    }

    /**
     * Divides by 1024, 1024² or 1024³ depending on the size. With the "#.00" pattern, 500 gives
     * "500.00B" and 1536 gives "1.50K".
     */
    public static String FormetFileSize(float fileS) {// 转换文件大小

        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024)
            fileSizeString = df.format((double) fileS) + "B";
        else if (fileS < 1048576)
            fileSizeString = df.format((double) fileS / 1024) + "K";
        else if (fileS < 1073741824)
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        else
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        return fileSizeString;
    }
}
