/*
 * Pairs a file name with an md5 string in a two-field JCE struct. writeTo puts fileName at tag 0
 * and md5 at tag 1. readFrom reads both as required, in that order, so a stream must contain both
 * tags. Unlike PhotonFile, no version, type or content travels with the name.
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

public final class PhotonFileStatusCheck extends JceStruct implements Cloneable {
    public String fileName;
    public String md5;

    public String className() {
        return "SuperAppSDK.PhotonFileStatusCheck";
    }

    public String fullClassName() {
        return "com.tencent.assistant.protocol.jce.SuperAppSDK.PhotonFileStatusCheck";
    }

    /**
     * Both strings default to empty; the class print runs only when both flags are true.
     */
    public PhotonFileStatusCheck() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.fileName = "";
        this.md5 = "";
    }

    /**
     * The arguments overwrite the empty defaults, so null values passed here stay null.
     */
    public PhotonFileStatusCheck(String fileName, String md5) {
        this.fileName = "";
        this.md5 = "";
        this.fileName = fileName;
        this.md5 = md5;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMd5() {
        return this.md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        PhotonFileStatusCheck photonFileStatusCheck = (PhotonFileStatusCheck) obj;
        if (JceUtil.equals(this.fileName, photonFileStatusCheck.fileName) && JceUtil.equals(this.md5, photonFileStatusCheck.md5)) {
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
        // Tag 0 for fileName and tag 1 for md5 must match readFrom exactly.
        jceOutputStream.write(this.fileName, 0);
        jceOutputStream.write(this.md5, 1);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // true on both reads means a stream missing either tag fails to decode instead of leaving
        // the default.
        this.fileName = jceInputStream.readString(0, true);
        this.md5 = jceInputStream.readString(1, true);
    }

    public void display(StringBuilder stringBuilder, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, i);
        jceDisplayer.display(this.fileName, "fileName");
        jceDisplayer.display(this.md5, "md5");
    }

    /**
     * fileName is followed by a separator; md5 is last, so it passes false.
     */
    public void displaySimple(StringBuilder stringBuilder, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, i);
        jceDisplayer.displaySimple(this.fileName, true);
        jceDisplayer.displaySimple(this.md5, false);
    }
}
