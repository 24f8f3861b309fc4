package com.tencent.assistant.st.model;

/**
 * Analytics stand-in: one report of an app statistic.
 */
public class StatReportItem {
    public AppStatInfo info;
    public long reportTime;
    public int sceneCode;

    public static StatReportItem create(AppStatInfo info) {
        StatReportItem item = new StatReportItem();
        item.info = info;
        return item;
    }
}
