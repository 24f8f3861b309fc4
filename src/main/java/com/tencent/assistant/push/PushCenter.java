/*
 * Builds one notification per PushMessage and posts it under the message's pushId, so a later
 * message with the same id replaces the one shown. The click goes to PushService through a
 * PendingIntent whose request code is also the pushId, and FLAG_UPDATE_CURRENT refreshes the
 * extras of an existing intent with that code. After posting, the message's show count is raised
 * and its callback, if set, is told.
 */
package com.tencent.assistant.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tencent.assistant.global.GlobalManager;

/**
 * Shows push messages as notifications. A click starts PushService with the message's extras and
 * url, notification_id (the push id) and push_type (the show mode, 1 for an operations push).
 */
public final class PushCenter {
    private static final PushCenter instance = new PushCenter();

    public static PushCenter getInstance() {
        return instance;
    }

    public void push(PushMessage msg) {
        Context context = GlobalManager.self().getContext();
        Intent intent = new Intent(context, PushService.class);
        // The message extras go in first, so the url, notification_id and push_type set next
        // override any extras of the same names.
        intent.putExtras(msg.extras);
        intent.putExtra("url", msg.targetUrl);
        intent.putExtra("notification_id", msg.pushId);
        intent.putExtra("push_type", msg.showMode);
        PendingIntent click = PendingIntent.getService(context, msg.pushId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Uses the host app's icon; an app with none gets a platform icon, because a notification
        // needs a small icon.
        int icon = context.getApplicationInfo().icon;
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_more)
                .setContentTitle(msg.title)
                .setContentText(msg.description)
                .setContentIntent(click)
                .setAutoCancel(msg.cancelable)
                .setOngoing(msg.resident)
                .setPriority(msg.priority)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(msg.pushId, notification);
        // Counted only after notify returns; if building or posting throws, neither the count nor
        // the callback is touched.
        msg.notifyCount++;
        if (msg.callback != null) {
            msg.callback.onPushed();
        }
    }
}
