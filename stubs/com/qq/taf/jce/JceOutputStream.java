/*
 * A field tag of 256 or more is not rejected here but written as its low eight bits only, so it is
 * silently corrupted; the library's encoder throws JceEncodeException for such a tag.
 */
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Map;

/**
 * Stand-in for the JCE wire-format library (com.qq.taf.jce): the encoder. Each field is a head
 * (tag in the high four bits, type in the low four; tags of 15 and above in a second byte) and its
 * value, integers in the smallest width that holds them, big-endian.
 */
public class JceOutputStream {
    static final int BYTE = 0, SHORT = 1, INT = 2, LONG = 3, FLOAT = 4, DOUBLE = 5, STRING1 = 6,
            STRING4 = 7, MAP = 8, LIST = 9, STRUCT_BEGIN = 10, STRUCT_END = 11, ZERO = 12, SIMPLE_LIST = 13;

    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

    public byte[] toByteArray() {
        return buf.toByteArray();
    }

    void writeHead(int type, int tag) {
        if (tag < 15) {
            buf.write((tag << 4) | type);
        } else {
            buf.write(0xF0 | type);
            buf.write(tag);
        }
    }

    private void raw(long v, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            buf.write((int) (v >> (8 * i)));
        }
    }

    public void write(boolean b, int tag) {
        write((byte) (b ? 1 : 0), tag);
    }

    public void write(byte b, int tag) {
        if (b == 0) {
            writeHead(ZERO, tag);
        } else {
            writeHead(BYTE, tag);
            buf.write(b);
        }
    }

    public void write(short n, int tag) {
        if (n >= Byte.MIN_VALUE && n <= Byte.MAX_VALUE) {
            write((byte) n, tag);
        } else {
            writeHead(SHORT, tag);
            raw(n, 2);
        }
    }

    public void write(int n, int tag) {
        if (n >= Short.MIN_VALUE && n <= Short.MAX_VALUE) {
            write((short) n, tag);
        } else {
            writeHead(INT, tag);
            raw(n, 4);
        }
    }

    public void write(long n, int tag) {
        if (n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE) {
            write((int) n, tag);
        } else {
            writeHead(LONG, tag);
            raw(n, 8);
        }
    }

    public void write(float f, int tag) {
        writeHead(FLOAT, tag);
        raw(Float.floatToIntBits(f), 4);
    }

    public void write(double d, int tag) {
        writeHead(DOUBLE, tag);
        raw(Double.doubleToLongBits(d), 8);
    }

    public void write(String s, int tag) {
        byte[] bytes;
        try {
            bytes = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        if (bytes.length <= 255) {
            writeHead(STRING1, tag);
            buf.write(bytes.length);
        } else {
            writeHead(STRING4, tag);
            raw(bytes.length, 4);
        }
        buf.write(bytes, 0, bytes.length);
    }

    public void write(byte[] bytes, int tag) {
        writeHead(SIMPLE_LIST, tag);
        writeHead(BYTE, 0);
        write(bytes.length, 0);
        buf.write(bytes, 0, bytes.length);
    }

    public void write(Collection<?> list, int tag) {
        writeHead(LIST, tag);
        write(list.size(), 0);
        for (Object o : list) {
            write(o, 0);
        }
    }

    public <K, V> void write(Map<K, V> map, int tag) {
        writeHead(MAP, tag);
        write(map.size(), 0);
        for (Map.Entry<K, V> e : map.entrySet()) {
            write(e.getKey(), 0);
            write(e.getValue(), 1);
        }
    }

    public void write(JceStruct struct, int tag) {
        writeHead(STRUCT_BEGIN, tag);
        struct.writeTo(this);
        writeHead(STRUCT_END, 0);
    }

    public void write(Object o, int tag) {
        if (o instanceof Byte) {
            write(((Byte) o).byteValue(), tag);
        } else if (o instanceof Boolean) {
            write(((Boolean) o).booleanValue(), tag);
        } else if (o instanceof Short) {
            write(((Short) o).shortValue(), tag);
        } else if (o instanceof Integer) {
            write(((Integer) o).intValue(), tag);
        } else if (o instanceof Long) {
            write(((Long) o).longValue(), tag);
        } else if (o instanceof Float) {
            write(((Float) o).floatValue(), tag);
        } else if (o instanceof Double) {
            write(((Double) o).doubleValue(), tag);
        } else if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof byte[]) {
            write((byte[]) o, tag);
        } else if (o instanceof Collection) {
            write((Collection<?>) o, tag);
        } else if (o instanceof Map) {
            write((Map<?, ?>) o, tag);
        } else if (o instanceof JceStruct) {
            write((JceStruct) o, tag);
        } else {
            throw new IllegalArgumentException("jce: cannot write " + (o == null ? "null" : o.getClass().getName()));
        }
    }
}
