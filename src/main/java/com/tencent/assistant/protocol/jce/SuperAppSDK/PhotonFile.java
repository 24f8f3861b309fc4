/*
 * Describes one file entry as a JCE struct with tags 0 to 5: name, version, md5, optional raw
 * content, optional url and an int type. writeTo and readFrom walk the tags in the same ascending
 * order. On read, tags 0, 1, 2 and 5 are required, while content (3) and url (4) are written only
 * when non-null and read as optional. An entry can thus carry its bytes inline, a url, both or
 * neither. PhotonFileList holds lists of this type and builds its static templates with the no-arg
 * constructor here.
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

public final class PhotonFile extends JceStruct implements Cloneable {
    /**
     * One-byte template that readFrom passes for tag 3 so the stream decodes that field as a byte
     * array.
     */
    static byte[] cache_content;
    public byte[] content;
    public String md5;
    public String name;
    public int type;
    public String url;
    public long version;

    static {
        byte[] contentTemplate = new byte[1];
        cache_content = contentTemplate;
        contentTemplate[0] = (byte) 0;
    }

    public String className() {
        return "SuperAppSDK.PhotonFile";
    }

    public String fullClassName() {
        return "com.tencent.assistant.protocol.jce.SuperAppSDK.PhotonFile";
    }

    /**
     * Defaults are empty strings for name, md5 and url, zero for version and type, and null for
     * content; the class print runs only when both flags are true.
     */
    public PhotonFile() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.name = "";
        this.version = 0;
        this.md5 = "";
        this.content = null;
        this.url = "";
        this.type = 0;
    }

    /**
     * The defaults are overwritten by the arguments straight away, so null content or a null url
     * passed here stays null. writeTo then leaves that tag out.
     */
    public PhotonFile(String name, long version, String md5, byte[] content, String url, int type) {
        this.name = "";
        this.version = 0;
        this.md5 = "";
        this.content = null;
        this.url = "";
        this.type = 0;
        this.name = name;
        this.version = version;
        this.md5 = md5;
        this.content = content;
        this.url = url;
        this.type = type;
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

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        PhotonFile photonFile = (PhotonFile) obj;
        if (JceUtil.equals(this.name, photonFile.name) && JceUtil.equals(this.version, photonFile.version) && JceUtil.equals(this.md5, photonFile.md5) && JceUtil.equals(this.content, photonFile.content) && JceUtil.equals(this.url, photonFile.url) && JceUtil.equals(this.type, photonFile.type)) {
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
        jceOutputStream.write(this.name, 0);
        jceOutputStream.write(this.version, 1);
        jceOutputStream.write(this.md5, 2);
        // Skipping null content leaves tag 3 out of the stream entirely; readFrom accepts this
        // because it reads tag 3 as optional.
        if (this.content != null) {
            jceOutputStream.write(this.content, 3);
        }
        // Same rule as for content: a null url means tag 4 is omitted, not written as an empty
        // string.
        if (this.url != null) {
            jceOutputStream.write(this.url, 4);
        }
        // type is always written, even when it is zero, because readFrom requires tag 5.
        jceOutputStream.write(this.type, 5);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.name = jceInputStream.readString(0, true);
        this.version = jceInputStream.read(this.version, 1, true);
        this.md5 = jceInputStream.readString(2, true);
        // false marks content as optional, so a stream without tag 3 still reads through to tag 5.
        this.content = jceInputStream.read(cache_content, 3, false);
        this.url = jceInputStream.readString(4, false);
        // Tag 5 is required and is read after the optional tags 3 and 4, keeping the same
        // ascending order that writeTo uses.
        this.type = jceInputStream.read(this.type, 5, true);
    }

    public void display(StringBuilder stringBuilder, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, i);
        jceDisplayer.display(this.name, "name");
        jceDisplayer.display(this.version, "version");
        jceDisplayer.display(this.md5, "md5");
        jceDisplayer.display(this.content, "content");
        jceDisplayer.display(this.url, "url");
        jceDisplayer.display(this.type, "type");
    }

    public void displaySimple(StringBuilder stringBuilder, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, i);
        jceDisplayer.displaySimple(this.name, true);
        jceDisplayer.displaySimple(this.version, true);
        jceDisplayer.displaySimple(this.md5, true);
        // content is not the last field here, so it passes true; only type closes without a
        // separator.
        jceDisplayer.displaySimple(this.content, true);
        jceDisplayer.displaySimple(this.url, true);
        jceDisplayer.displaySimple(this.type, false);
    }
}
