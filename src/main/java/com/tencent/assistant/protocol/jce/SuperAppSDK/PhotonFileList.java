/*
 * Groups four optional lists of PhotonFile entries into one JCE struct at tags 0 to 3: an all list
 * and an append list for configs, and an all list and an append list for urls. Each list is
 * written only when it is non-null and is read as optional, so any subset of the four can appear
 * in a stream. Four static cache lists, each given one default PhotonFile in the static block,
 * serve as the element-type templates for readFrom. Tag order is ascending on both sides, matching
 * the order of the fields in the constructor.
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

public final class PhotonFileList extends JceStruct implements Cloneable {
    /**
     * Only this template is created at its declaration; the other three are created in the static
     * block. Each list gets exactly one element there before readFrom can use it.
     */
    static ArrayList<PhotonFile> cache_allFileConfigList = new ArrayList();
    static ArrayList<PhotonFile> cache_allFileUrlList;
    static ArrayList<PhotonFile> cache_appendFileConfigList;
    static ArrayList<PhotonFile> cache_appendFileUrlList;
    public ArrayList<PhotonFile> allFileConfigList;
    public ArrayList<PhotonFile> allFileUrlList;
    public ArrayList<PhotonFile> appendFileConfigList;
    public ArrayList<PhotonFile> appendFileUrlList;

    static {
        // Each template list gets its own default PhotonFile; the local variable is reused to
        // build the next one.
        PhotonFile photonFile = new PhotonFile();
        cache_allFileConfigList.add(photonFile);
        cache_appendFileConfigList = new ArrayList();
        photonFile = new PhotonFile();
        cache_appendFileConfigList.add(photonFile);
        cache_allFileUrlList = new ArrayList();
        photonFile = new PhotonFile();
        cache_allFileUrlList.add(photonFile);
        cache_appendFileUrlList = new ArrayList();
        photonFile = new PhotonFile();
        cache_appendFileUrlList.add(photonFile);
    }

    public String className() {
        return "SuperAppSDK.PhotonFileList";
    }

    public String fullClassName() {
        return "com.tencent.assistant.protocol.jce.SuperAppSDK.PhotonFileList";
    }

    /**
     * All four lists start as null, so writeTo on a fresh instance writes no fields.
     */
    public PhotonFileList() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.allFileConfigList = null;
        this.appendFileConfigList = null;
        this.allFileUrlList = null;
        this.appendFileUrlList = null;
    }

    /**
     * Arguments are stored by reference after the null defaults; a null argument means that list's
     * tag is skipped on write.
     */
    public PhotonFileList(ArrayList<PhotonFile> allFileConfigList, ArrayList<PhotonFile> appendFileConfigList, ArrayList<PhotonFile> allFileUrlList, ArrayList<PhotonFile> appendFileUrlList) {
        this.allFileConfigList = null;
        this.appendFileConfigList = null;
        this.allFileUrlList = null;
        this.appendFileUrlList = null;
        this.allFileConfigList = allFileConfigList;
        this.appendFileConfigList = appendFileConfigList;
        this.allFileUrlList = allFileUrlList;
        this.appendFileUrlList = appendFileUrlList;
    }

    /**
     * The accessors below return and store the live lists without copying, so callers share them
     * with this struct.
     */
    public ArrayList<PhotonFile> getAllFileConfigList() {
        return this.allFileConfigList;
    }

    public void setAllFileConfigList(ArrayList<PhotonFile> allFileConfigList) {
        this.allFileConfigList = allFileConfigList;
    }

    public ArrayList<PhotonFile> getAppendFileConfigList() {
        return this.appendFileConfigList;
    }

    public void setAppendFileConfigList(ArrayList<PhotonFile> appendFileConfigList) {
        this.appendFileConfigList = appendFileConfigList;
    }

    public ArrayList<PhotonFile> getAllFileUrlList() {
        return this.allFileUrlList;
    }

    public void setAllFileUrlList(ArrayList<PhotonFile> allFileUrlList) {
        this.allFileUrlList = allFileUrlList;
    }

    public ArrayList<PhotonFile> getAppendFileUrlList() {
        return this.appendFileUrlList;
    }

    public void setAppendFileUrlList(ArrayList<PhotonFile> appendFileUrlList) {
        this.appendFileUrlList = appendFileUrlList;
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        PhotonFileList photonFileList = (PhotonFileList) obj;
        if (JceUtil.equals(this.allFileConfigList, photonFileList.allFileConfigList) && JceUtil.equals(this.appendFileConfigList, photonFileList.appendFileConfigList) && JceUtil.equals(this.allFileUrlList, photonFileList.allFileUrlList) && JceUtil.equals(this.appendFileUrlList, photonFileList.appendFileUrlList)) {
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
        // Writing goes in tag order 0 to 3, matching readFrom. A null list is left out rather than
        // written as an empty list.
        if (this.allFileConfigList != null) {
            jceOutputStream.write(this.allFileConfigList, 0);
        }
        if (this.appendFileConfigList != null) {
            jceOutputStream.write(this.appendFileConfigList, 1);
        }
        if (this.allFileUrlList != null) {
            jceOutputStream.write(this.allFileUrlList, 2);
        }
        if (this.appendFileUrlList != null) {
            jceOutputStream.write(this.appendFileUrlList, 3);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Each read is optional and uses its own template. An absent tag does not stop the
        // remaining tags from being read.
        this.allFileConfigList = (ArrayList) jceInputStream.read(cache_allFileConfigList, 0, false);
        this.appendFileConfigList = (ArrayList) jceInputStream.read(cache_appendFileConfigList, 1, false);
        this.allFileUrlList = (ArrayList) jceInputStream.read(cache_allFileUrlList, 2, false);
        this.appendFileUrlList = (ArrayList) jceInputStream.read(cache_appendFileUrlList, 3, false);
    }

    /**
     * Every list is labelled with its field name at the given indent level, in tag order.
     */
    public void display(StringBuilder stringBuilder, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, i);
        jceDisplayer.display(this.allFileConfigList, "allFileConfigList");
        jceDisplayer.display(this.appendFileConfigList, "appendFileConfigList");
        jceDisplayer.display(this.allFileUrlList, "allFileUrlList");
        jceDisplayer.display(this.appendFileUrlList, "appendFileUrlList");
    }

    /**
     * The first three lists are followed by a separator; appendFileUrlList is last and passes
     * false.
     */
    public void displaySimple(StringBuilder stringBuilder, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, i);
        jceDisplayer.displaySimple(this.allFileConfigList, true);
        jceDisplayer.displaySimple(this.appendFileConfigList, true);
        jceDisplayer.displaySimple(this.allFileUrlList, true);
        jceDisplayer.displaySimple(this.appendFileUrlList, false);
    }
}
