/*
 * Encodes and decodes a settings reply in JCE form; writeTo and readFrom share tags 0 and 1, and
 * display prints both fields by name. The list is decoded using the single SettingItem in
 * cache_settingList as its element template. The static block fills that template when the class
 * loads, before any read can use it.
 */
package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * The reply to a settings request: ret at tag 0 (0 is success) and the settings at tag 1.
 */
public final class GetSettingRsp extends JceStruct {
    static ArrayList<SettingItem> cache_settingList = new ArrayList<SettingItem>();
    public int ret = 0;
    public ArrayList<SettingItem> settingList = null;

    static {
        cache_settingList.add(new SettingItem());
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        if (this.settingList != null) {
            jceOutputStream.write(this.settingList, 1);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.ret = jceInputStream.read(this.ret, 0, true);
        // Raw cast; the elements come back as SettingItem, decoded by the template.
        this.settingList = (ArrayList) jceInputStream.read(cache_settingList, 1, false);
    }

    /**
     * i is the indent level handed to JceDisplayer for nested output.
     */
    public void display(StringBuilder stringBuilder, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(stringBuilder, i);
        jceDisplayer.display(this.ret, "ret");
        jceDisplayer.display(this.settingList, "settingList");
    }
}
