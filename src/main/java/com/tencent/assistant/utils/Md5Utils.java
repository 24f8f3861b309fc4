/*
 * Hashes a file's bytes with MD5, streamed in 8 KB chunks, and returns the digest as hex text, or
 * null on any failure.
 */
package com.tencent.assistant.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {
    /** The file's MD5 in lower-case hex, null when it cannot be read. */
    public static String getFileMd5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // Only the n bytes actually read go into the digest, so a short last chunk adds no
            // stale buffer bytes.
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // "%02x" keeps leading zeros, so 0x0a becomes "0a" and the 16-byte digest always
                // gives 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            com.oem.superapp.mid.util.SystemUtils.closeQuietly(in);
        }
    }
}
