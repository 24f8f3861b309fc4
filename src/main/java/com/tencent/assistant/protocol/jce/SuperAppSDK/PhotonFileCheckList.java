/*
 * Wraps an optional list of PhotonFileCheck entries as a single JCE field at tag 0. writeTo omits
 * the field when the list is null, and readFrom reads the tag as optional, so a null list and an
 * absent tag correspond. A static list holding one default PhotonFileCheck is the element-type
 * template that readFrom passes to the stream.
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

import java.util.ArrayList;

public final class PhotonFileCheckList extends JceStruct implements Cloneable {
    /**
     * Static and shared by every instance; its single element is added in the static block below,
     * before any readFrom call can use it.
     */
    static ArrayList<PhotonFileCheck> cache_fileCheckList = new ArrayList();
    public ArrayList<PhotonFileCheck> fileCheckList;

    static {
        // A default PhotonFileCheck gives the stream an element of the list's type to decode
        // against.
        PhotonFileCheck photonFileCheck = new PhotonFileCheck();
        cache_fileCheckList.add(photonFileCheck);
    }

    public String className() {
        return "SuperAppSDK.PhotonFileCheckList";
    }

    public String fullClassName() {
        return "com.tencent.assistant.protocol.jce.SuperAppSDK.PhotonFileCheckList";
    }

    public PhotonFileCheckList() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        // A new instance holds no list at all, not an empty one, so writeTo writes nothing until a
        // list is set.
        this.fileCheckList = null;
    }

    /**
     * The list is stored by reference, so later changes to the caller's list show up in this
     * struct.
     */
    public PhotonFileCheckList(ArrayList<PhotonFileCheck> fileCheckList) {
        this.fileCheckList = null;
        this.fileCheckList = fileCheckList;
    }

    public ArrayList<PhotonFileCheck> getFileCheckList() {
        return this.fileCheckList;
    }

    public void setFileCheckList(ArrayList<PhotonFileCheck> fileCheckList) {
        this.fileCheckList = fileCheckList;
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        return JceUtil.equals(this.fileCheckList, ((PhotonFileCheckList) obj).fileCheckList);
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
        // Omitting tag 0 when the list is null pairs with the optional read in readFrom.
        if (this.fileCheckList != null) {
            jceOutputStream.write(this.fileCheckList, 0);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // The cast to ArrayList is unchecked; the element type follows from the template list
        // passed in.
        this.fileCheckList = (ArrayList) jceInputStream.read(cache_fileCheckList, 0, false);
    }

    public void display(StringBuilder stringBuilder, int i) {
        new JceDisplayer(stringBuilder, i).display(this.fileCheckList, "fileCheckList");
    }

    public void displaySimple(StringBuilder stringBuilder, int i) {
        new JceDisplayer(stringBuilder, i).displaySimple(this.fileCheckList, false);
    }
}
