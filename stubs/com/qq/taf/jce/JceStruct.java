package com.qq.taf.jce;

import java.io.Serializable;

/**
 * Stand-in for the JCE wire-format library (com.qq.taf.jce), which no registry serves: the base of
 * every struct, which writes and reads its own fields by tag.
 */
public abstract class JceStruct implements Serializable {
    public abstract void writeTo(JceOutputStream out);

    public abstract void readFrom(JceInputStream in);

    public void display(StringBuilder sb, int level) {
    }

    public void displaySimple(StringBuilder sb, int level) {
    }

    public byte[] toByteArray() {
        JceOutputStream out = new JceOutputStream();
        writeTo(out);
        return out.toByteArray();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        display(sb, 0);
        return sb.toString();
    }
}
