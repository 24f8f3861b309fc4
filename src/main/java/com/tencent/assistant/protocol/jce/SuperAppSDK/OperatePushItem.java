package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One operations push: its id, the show case it is for, its notification text and icon, the URL
 * it opens and the app it offers (both optional).
 */
public final class OperatePushItem extends JceStruct {
    static AppInfo cache_appInfo = new AppInfo();

    public int id = 0;
    public int showCase = 0;
    public String pushTitle = "";
    public String pushDesc = "";
    public String pushIcon = "";
    public String targetUrl = "";
    public AppInfo appInfo = null;

    public int getId() {
        return id;
    }

    public void writeTo(JceOutputStream out) {
        out.write(id, 0);
        out.write(showCase, 1);
        out.write(pushTitle, 2);
        out.write(pushDesc, 3);
        out.write(pushIcon, 4);
        out.write(targetUrl, 5);
        if (appInfo != null) {
            out.write(appInfo, 6);
        }
    }

    public void readFrom(JceInputStream in) {
        id = in.read(id, 0, true);
        showCase = in.read(showCase, 1, false);
        pushTitle = in.readString(2, false);
        pushDesc = in.readString(3, false);
        pushIcon = in.readString(4, false);
        targetUrl = in.readString(5, false);
        appInfo = (AppInfo) in.read(cache_appInfo, 6, false);
    }
}
