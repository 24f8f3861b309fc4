package com.qq.taf.jce;

import java.util.Arrays;

/**
 * Stand-in for the JCE wire-format library (com.qq.taf.jce): field comparison for the structs'
 * equals.
 */
public final class JceUtil {
    public static boolean equals(boolean a, boolean b) {
        return a == b;
    }

    public static boolean equals(long a, long b) {
        return a == b;
    }

    public static boolean equals(double a, double b) {
        return a == b;
    }

    public static boolean equals(Object a, Object b) {
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        return a == null ? b == null : a.equals(b);
    }
}
