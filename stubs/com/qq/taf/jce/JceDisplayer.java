/*
 * Uses one display and one displaySimple taking Object, where the library has an overload per
 * field type; nested values go one tab deeper, and byte arrays print as lowercase two-digit hex.
 */
package com.qq.taf.jce;

import java.util.Collection;

/**
 * Stand-in for the JCE wire-format library (com.qq.taf.jce): the readable dump of a struct that
 * JceStruct.toString gives, one "name: value" line per field (display) or values joined by "|"
 * (displaySimple).
 */
public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    public JceDisplayer display(Object value, String name) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (name != null) {
            sb.append(name).append(": ");
        }
        if (value instanceof JceStruct) {
            sb.append("{\n");
            ((JceStruct) value).display(sb, level + 1);
            display("}", null);
            return this;
        } else if (value instanceof Collection) {
            sb.append(((Collection<?>) value).size()).append(", [\n");
            for (Object o : (Collection<?>) value) {
                new JceDisplayer(sb, level + 1).display(o, null);
            }
            display("]", null);
            return this;
        }
        simple(value);
        sb.append('\n');
        return this;
    }

    public JceDisplayer displaySimple(Object value, boolean separator) {
        if (value instanceof JceStruct) {
            sb.append('{');
            ((JceStruct) value).displaySimple(sb, level + 1);
            sb.append('}');
        } else if (value instanceof Collection) {
            sb.append('[');
            int i = 0;
            for (Object o : (Collection<?>) value) {
                displaySimple(o, ++i < ((Collection<?>) value).size());
            }
            sb.append(']');
        } else {
            simple(value);
        }
        if (separator) {
            sb.append('|');
        }
        return this;
    }

    private void simple(Object value) {
        if (value instanceof byte[]) {
            for (byte b : (byte[]) value) {
                sb.append(String.format("%02x", b));
            }
        } else {
            sb.append(value);
        }
    }
}
