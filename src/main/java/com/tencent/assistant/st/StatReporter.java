/*
 * report is static and keeps nothing, so callers can pass items without going through getInstance.
 */
package com.tencent.assistant.st;

import com.tencent.assistant.st.model.StatReportItem;

/**
 * Analytics stand-in: sends report items nowhere.
 */
public class StatReporter {
    private static final StatReporter instance = new StatReporter();

    public static StatReporter getInstance() {
        return instance;
    }

    public static void report(StatReportItem item) {
    }
}
