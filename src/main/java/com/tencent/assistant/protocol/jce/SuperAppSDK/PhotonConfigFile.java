/*
 * Holds one named configuration file as a JCE struct: its name, version, md5 string and raw bytes,
 * which can be written to and read from a tagged binary stream. writeTo and readFrom use the same
 * tags, 0 to 3, in the same ascending order. readFrom marks all four tags as required, so a stream
 * that lacks any of them cannot be read into this type. cache_content serves only as the type
 * template for tag 3. display and displaySimple render the same four fields, in tag order, for
 * text output.
 */
package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class PhotonConfigFile extends JceStruct implements Cloneable {
    /**
     * Shared one-byte array that readFrom passes to the stream so that tag 3 is decoded through
     * the byte-array overload; it is filled once in the static block below.
     */
    static byte[] cache_content;
    public byte[] content;
    public String md5;
    public String name;
    public long version;

    static {
        byte[] contentTemplate = new byte[1];
        cache_content = contentTemplate;
        contentTemplate[0] = (byte) 0;
    }

    public String className() {
        return "SuperAppSDK.PhotonConfigFile";
    }

    public String fullClassName() {
        return "com.tencent.assistant.protocol.jce.SuperAppSDK.PhotonConfigFile";
    }

    /**
     * Gives empty strings, a zero version and a null content array; the class print runs only when
     * both flags are true.
     */
    public PhotonConfigFile() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.name = "";
        this.version = 0;
        this.md5 = "";
        this.content = null;
    }

    /**
     * Fields get their defaults first and are then overwritten by the arguments. A null argument
     * therefore stays null and does not fall back to the empty-string default.
     */
    public PhotonConfigFile(String name, long version, String md5, byte[] content) {
        this.name = "";
        this.version = 0;
        this.md5 = "";
        this.content = null;
        this.name = name;
        this.version = version;
        this.md5 = md5;
        this.content = content;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getVersion() {
        return this.version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getMd5() {
        return this.md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public byte[] getContent() {
        return this.content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        PhotonConfigFile photonConfigFile = (PhotonConfigFile) obj;
        if (JceUtil.equals(this.name, photonConfigFile.name) && JceUtil.equals(this.version, photonConfigFile.version) && JceUtil.equals(this.md5, photonConfigFile.md5) && JceUtil.equals(this.content, photonConfigFile.content)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return obj;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // Tags here must pair with readFrom: name 0, version 1, md5 2, content 3. Changing the
        // number on one side alone breaks decoding of streams written by the other.
        jceOutputStream.write(this.name, 0);
        jceOutputStream.write(this.version, 1);
        jceOutputStream.write(this.md5, 2);
        jceOutputStream.write(this.content, 3);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.name = jceInputStream.readString(0, true);
        // Passing the current version selects the long overload of read; because the tag is
        // required, the stored value comes from the stream.
        this.version = jceInputStream.read(this.version, 1, true);
        this.md5 = jceInputStream.readString(2, true);
        // true makes tag 3 mandatory, unlike in PhotonFile, where the same content field is read
        // as optional.
        this.content = jceInputStream.read(cache_content, 3, true);
    }

    /**
     * The int argument is the indent level handed to JceDisplayer; each field is labelled with its
     * own name.
     */
    public void display(StringBuilder stringBuilder, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, i);
        jceDisplayer.display(this.name, "name");
        jceDisplayer.display(this.version, "version");
        jceDisplayer.display(this.md5, "md5");
        jceDisplayer.display(this.content, "content");
    }

    /**
     * true puts a separator after name, version and md5; content is the last field, so it passes
     * false.
     */
    public void displaySimple(StringBuilder stringBuilder, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, i);
        jceDisplayer.displaySimple(this.name, true);
        jceDisplayer.displaySimple(this.version, true);
        jceDisplayer.displaySimple(this.md5, true);
        jceDisplayer.displaySimple(this.content, false);
    }
}
