/*
 * Holds one setting as a type number at tag 0 and an opaque byte array at tag 1. The bytes are
 * passed through without being interpreted.
 */
package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One setting of a GetSettingRsp: its type at tag 0 and its encoded configuration at tag 1.
 */
public final class SettingItem extends JceStruct {
    /**
     * One-byte sample handed to the reader for tag 1; only its type matters to the reader.
     */
    static byte[] cache_configuration = new byte[1];
    public int type = 0;
    public byte[] configuration = null;

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        // A null configuration is left out of the encoding.
        if (this.configuration != null) {
            jceOutputStream.write(this.configuration, 1);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // The type is required, so an item without tag 0 fails to decode.
        this.type = jceInputStream.read(this.type, 0, true);
        this.configuration = jceInputStream.read(cache_configuration, 1, false);
    }

    public void display(StringBuilder stringBuilder, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, i);
        jceDisplayer.display(this.type, "type");
        jceDisplayer.display(this.configuration, "configuration");
    }
}
