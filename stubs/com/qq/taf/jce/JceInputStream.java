/*
 * Decodes from a byte array with a single cursor, pos. peekHead parses a field head without moving
 * the cursor and readHead consumes it, so every read first calls skipToTag and only then readHead.
 */
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the JCE wire-format library (com.qq.taf.jce): the decoder of what JceOutputStream
 * writes. Fields are looked up by tag in ascending order; lower tags are skipped, an absent
 * optional field gives back the caller's default, an absent required one fails.
 */
public class JceInputStream {
    private final byte[] data;
    private int pos;
    private int headType;
    private int headTag;

    public JceInputStream(byte[] data) {
        this.data = data;
    }

    private int peekHead() {
        int b = data[pos] & 0xFF;
        headType = b & 0x0F;
        headTag = b >> 4;
        if (headTag == 15) {
            headTag = data[pos + 1] & 0xFF;
            return 2;
        }
        return 1;
    }

    private void readHead() {
        pos += peekHead();
    }

    /** Moves to the head of the field with the tag; false (not moving past a higher tag) when absent. */
    private boolean skipToTag(int tag, boolean required) {
        while (pos < data.length) {
            int len = peekHead();
            if (headType == JceOutputStream.STRUCT_END || headTag > tag) {
                break;
            }
            if (headTag == tag) {
                return true;
            }
            pos += len;
            skipField(headType);
        }
        if (required) {
            // The library throws its own decode exception here, while this stub throws
            // IllegalStateException, so catch blocks written for the library's exception type do
            // not see it.
            throw new IllegalStateException("jce: required field " + tag + " missing");
        }
        return false;
    }

    private long readRaw(int bytes) {
        long v = 0;
        for (int i = 0; i < bytes; i++) {
            v = (v << 8) | (data[pos++] & 0xFF);
        }
        return v;
    }

    private void skipField(int type) {
        switch (type) {
            case JceOutputStream.BYTE: pos += 1; break;
            case JceOutputStream.SHORT: pos += 2; break;
            case JceOutputStream.INT: case JceOutputStream.FLOAT: pos += 4; break;
            case JceOutputStream.LONG: case JceOutputStream.DOUBLE: pos += 8; break;
            case JceOutputStream.STRING1: pos += 1 + (data[pos] & 0xFF); break;
            case JceOutputStream.STRING4: { int n = (int) readRaw(4); pos += n; break; }
            case JceOutputStream.MAP: case JceOutputStream.LIST: {
                int n = readInt(0) * (type == JceOutputStream.MAP ? 2 : 1);
                for (int i = 0; i < n; i++) {
                    readHead();
                    skipField(headType);
                }
                break;
            }
            case JceOutputStream.SIMPLE_LIST: { readHead(); int n = readInt(0); pos += n; break; }
            case JceOutputStream.STRUCT_BEGIN: skipToStructEnd(); break;
            default: break;
        }
    }

    private void skipToStructEnd() {
        do {
            readHead();
            skipField(headType);
        } while (headType != JceOutputStream.STRUCT_END);
    }

    private long readNumber(int tag, boolean required, long def) {
        if (!skipToTag(tag, required)) {
            return def;
        }
        readHead();
        switch (headType) {
            case JceOutputStream.ZERO: return 0;
            case JceOutputStream.BYTE: return (byte) readRaw(1);
            case JceOutputStream.SHORT: return (short) readRaw(2);
            case JceOutputStream.INT: return (int) readRaw(4);
            case JceOutputStream.LONG: return readRaw(8);
            default: throw new IllegalStateException("jce: field " + tag + " is no integer");
        }
    }

    private int readInt(int tag) {
        return (int) readNumber(tag, true, 0);
    }

    public boolean read(boolean b, int tag, boolean required) {
        return readNumber(tag, required, b ? 1 : 0) != 0;
    }

    public byte read(byte b, int tag, boolean required) {
        return (byte) readNumber(tag, required, b);
    }

    public short read(short n, int tag, boolean required) {
        return (short) readNumber(tag, required, n);
    }

    public int read(int n, int tag, boolean required) {
        return (int) readNumber(tag, required, n);
    }

    public long read(long n, int tag, boolean required) {
        return readNumber(tag, required, n);
    }

    public float read(float f, int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return f;
        }
        readHead();
        return headType == JceOutputStream.ZERO ? 0 : Float.intBitsToFloat((int) readRaw(4));
    }

    public double read(double d, int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return d;
        }
        readHead();
        if (headType == JceOutputStream.FLOAT) {
            return Float.intBitsToFloat((int) readRaw(4));
        }
        return headType == JceOutputStream.ZERO ? 0 : Double.longBitsToDouble(readRaw(8));
    }

    public String readString(int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return null;
        }
        readHead();
        int len = (int) (headType == JceOutputStream.STRING1 ? readRaw(1) : readRaw(4));
        try {
            // Strings are always decoded as UTF-8 here, unlike the library, whose encoding can be
            // changed with setServerEncoding.
            String s = new String(data, pos, len, "UTF-8");
            pos += len;
            return s;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String read(String s, int tag, boolean required) {
        String v = readString(tag, required);
        return v == null ? s : v;
    }

    public byte[] read(byte[] template, int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return null;
        }
        readHead();
        if (headType == JceOutputStream.SIMPLE_LIST) {
            readHead();
            int len = readInt(0);
            byte[] out = new byte[len];
            System.arraycopy(data, pos, out, 0, len);
            pos += len;
            return out;
        }
        int len = readInt(0);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = read((byte) 0, 0, true);
        }
        return out;
    }

    public JceStruct read(JceStruct template, int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return null;
        }
        readHead();
        JceStruct struct;
        try {
            struct = template.getClass().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("jce: cannot create " + template.getClass().getName(), e);
        }
        struct.readFrom(this);
        skipToStructEnd();
        return struct;
    }

    /** Reads a value of the template's type: a boxed number, a String, byte[], struct, list or map. */
    public <T> Object read(T template, int tag, boolean required) {
        if (template instanceof Boolean) {
            // An absent optional boxed number gives null in this stub, unlike the library, which
            // returns the boxed default such as false or 0.
            return skipToTag(tag, required) ? read(false, tag, true) : null;
        } else if (template instanceof Byte) {
            return skipToTag(tag, required) ? read((byte) 0, tag, true) : null;
        } else if (template instanceof Short) {
            return skipToTag(tag, required) ? read((short) 0, tag, true) : null;
        } else if (template instanceof Integer) {
            return skipToTag(tag, required) ? read(0, tag, true) : null;
        } else if (template instanceof Long) {
            return skipToTag(tag, required) ? read(0L, tag, true) : null;
        } else if (template instanceof Float) {
            return skipToTag(tag, required) ? read(0f, tag, true) : null;
        } else if (template instanceof Double) {
            return skipToTag(tag, required) ? read(0d, tag, true) : null;
        } else if (template instanceof String) {
            return readString(tag, required);
        } else if (template instanceof byte[]) {
            return read((byte[]) template, tag, required);
        } else if (template instanceof JceStruct) {
            return read((JceStruct) template, tag, required);
        } else if (template instanceof List) {
            if (!skipToTag(tag, required)) {
                return null;
            }
            readHead();
            Object element = ((List<?>) template).get(0);
            int n = readInt(0);
            ArrayList<Object> list = new ArrayList<Object>(n);
            for (int i = 0; i < n; i++) {
                list.add(read(element, 0, true));
            }
            return list;
        } else if (template instanceof Map) {
            if (!skipToTag(tag, required)) {
                return null;
            }
            readHead();
            Map.Entry<?, ?> entry = ((Map<?, ?>) template).entrySet().iterator().next();
            int n = readInt(0);
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            for (int i = 0; i < n; i++) {
                Object key = read(entry.getKey(), 0, true);
                map.put(key, read(entry.getValue(), 1, true));
            }
            return map;
        }
        throw new IllegalArgumentException("jce: cannot read " + (template == null ? "null" : template.getClass().getName()));
    }
}
