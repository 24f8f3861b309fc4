package com.oem.superapp.mid.util;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.global.GlobalManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the app-wall SDK's util library (com.oem.superapp.mid): its file and JCE helpers
 * that the photon code calls. Folders are under the app's files folder and end with a separator.
 */
public class SuperAppUtil {
    public static String getCacheDir() {
        return new File(GlobalManager.self().getContext().getFilesDir(), "photon/cache").getPath() + File.separator;
    }

    public static String getPatchDir() {
        return new File(GlobalManager.self().getContext().getFilesDir(), "photon/patch").getPath() + File.separator;
    }

    /** Makes the folder that the file at the path goes into. */
    public static void ensureDir(String filePath) {
        File parent = new File(filePath).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    public static boolean saveFile(byte[] content, String path) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(content);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            SystemUtils.closeQuietly(out);
        }
    }

    /** Copies the file at the path into out; false when there is none. */
    public static boolean readFile(String path, OutputStream out) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            SystemUtils.closeQuietly(in);
        }
    }

    /** Decodes a struct of the class from the bytes its writeTo made. */
    public static JceStruct parseJce(byte[] data, Class<? extends JceStruct> cls) throws Exception {
        JceStruct struct = cls.newInstance();
        struct.readFrom(new JceInputStream(data));
        return struct;
    }
}
