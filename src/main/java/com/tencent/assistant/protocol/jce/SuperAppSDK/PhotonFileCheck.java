/*
 * Carries a file's name, version and int type as a small JCE struct, with no md5 or content. All
 * three fields are written at tags 0, 1 and 2. readFrom reads them back as required, in the same
 * order, so a stream missing any of them fails to read. PhotonFileCheckList groups these entries
 * and builds its static template with the no-arg constructor here.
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

public final class PhotonFileCheck extends JceStruct implements Cloneable {
    public String name;
    public int type;
    public long version;

    public String className() {
        return "SuperAppSDK.PhotonFileCheck";
    }

    public String fullClassName() {
        return "com.tencent.assistant.protocol.jce.SuperAppSDK.PhotonFileCheck";
    }

    /**
     * Defaults are an empty name and zero for version and type; the class print runs only when
     * both flags are true.
     */
    public PhotonFileCheck() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.name = "";
        this.version = 0;
        this.type = 0;
    }

    /**
     * The arguments replace the defaults set just before them, so a null name is kept as null.
     */
    public PhotonFileCheck(String name, long version, int type) {
        this.name = "";
        this.version = 0;
        this.type = 0;
        this.name = name;
        this.version = version;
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
        PhotonFileCheck photonFileCheck = (PhotonFileCheck) obj;
        if (JceUtil.equals(this.name, photonFileCheck.name) && JceUtil.equals(this.version, photonFileCheck.version) && JceUtil.equals(this.type, photonFileCheck.type)) {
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
        // Tags pair with readFrom: name 0, version 1, type 2. Renumbering one side alone breaks
        // decoding of streams that already exist.
        jceOutputStream.write(this.name, 0);
        jceOutputStream.write(this.version, 1);
        jceOutputStream.write(this.type, 2);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.name = jceInputStream.readString(0, true);
        // The current field value chooses the overload of read: long here, int for type below.
        // Since both tags are required, the stream supplies the result.
        this.version = jceInputStream.read(this.version, 1, true);
        this.type = jceInputStream.read(this.type, 2, true);
    }

    public void display(StringBuilder stringBuilder, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, i);
        jceDisplayer.display(this.name, "name");
        jceDisplayer.display(this.version, "version");
        jceDisplayer.display(this.type, "type");
    }

    /**
     * true separates name and version from what follows; type is last and passes false.
     */
    public void displaySimple(StringBuilder stringBuilder, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, i);
        jceDisplayer.displaySimple(this.name, true);
        jceDisplayer.displaySimple(this.version, true);
        jceDisplayer.displaySimple(this.type, false);
    }
}
