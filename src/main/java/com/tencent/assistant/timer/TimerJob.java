package com.tencent.assistant.timer;

import android.os.Handler;

import com.tencent.assistant.global.GlobalSettings;
import com.tencent.assistant.utils.HandlerUtils;

/**
 * A job run on its own thread after getDelay() and then every getPeriod() ms. Each run's time is
 * kept in GlobalSettings under getJobKey(), so a job can work out its delay across restarts.
 */
public abstract class TimerJob implements Runnable {
    private Handler handler;

    public abstract long getPeriod();

    protected abstract void doWork();

    protected abstract long getDelay();

    public String getJobKey() {
        return getClass().getName();
    }

    public synchronized void start() {
        if (handler == null) {
            handler = HandlerUtils.createHandler(getJobKey());
            handler.postDelayed(this, Math.max(0L, getDelay()));
        }
    }

    @Override
    public final void run() {
        GlobalSettings.getInstance().set(getJobKey(), System.currentTimeMillis());
        doWork();
        handler.postDelayed(this, getPeriod());
    }
}
