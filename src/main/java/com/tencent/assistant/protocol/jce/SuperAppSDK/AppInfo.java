/*
 * Carries one offered app through JCE encoding. writeTo emits all fifteen fields by tag, and
 * readFrom reads them back under the same tags, so tag numbers must match between the two methods
 * and the peer. Only appId and packageName are required on read. The numeric optional fields keep
 * their current values when a tag is absent, because the current value is passed to the reader as
 * the default.
 */
package com.tencent.assistant.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * An app a push offers, tags 0 to 14 in SimpleAppInfo's order.
 */
public final class AppInfo extends JceStruct {
    public long appId = 0;
    public String packageName = "";
    public long apkId = 0;
    public String appName = "";
    public String iconUrl = "";
    public long fileSize = 0;
    public int versionCode = 0;
    public String apkUrl = "";
    public long totalDownloadTimes = 0;
    public String categoryName = "";
    public String recommendId = "";
    public int source = 0;
    public String channelId = "";
    public String versionName = "";
    public String dataAnalysisId = "";

    /**
     * Writes every field in ascending tag order, defaults included.
     */
    public void writeTo(JceOutputStream out) {
        out.write(appId, 0);
        out.write(packageName, 1);
        out.write(apkId, 2);
        out.write(appName, 3);
        out.write(iconUrl, 4);
        out.write(fileSize, 5);
        out.write(versionCode, 6);
        out.write(apkUrl, 7);
        out.write(totalDownloadTimes, 8);
        out.write(categoryName, 9);
        out.write(recommendId, 10);
        out.write(source, 11);
        out.write(channelId, 12);
        out.write(versionName, 13);
        out.write(dataAnalysisId, 14);
    }

    public void readFrom(JceInputStream in) {
        // A message without tag 0 or tag 1 makes the read fail, because both are read as required.
        appId = in.read(appId, 0, true);
        packageName = in.readString(1, true);
        // Every field from tag 2 on is optional.
        apkId = in.read(apkId, 2, false);
        appName = in.readString(3, false);
        iconUrl = in.readString(4, false);
        fileSize = in.read(fileSize, 5, false);
        versionCode = in.read(versionCode, 6, false);
        apkUrl = in.readString(7, false);
        totalDownloadTimes = in.read(totalDownloadTimes, 8, false);
        categoryName = in.readString(9, false);
        recommendId = in.readString(10, false);
        source = in.read(source, 11, false);
        channelId = in.readString(12, false);
        versionName = in.readString(13, false);
        dataAnalysisId = in.readString(14, false);
    }
}
