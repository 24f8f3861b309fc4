/*
 * Stores download tasks in one SQLite table keyed by url, so a DownloadInfo can be written, read
 * back and removed across process restarts. Each call goes through db(), which lazily opens a
 * shared helper for GlobalManager's current context. save writes a full row or replaces the old
 * one, query rebuilds a DownloadInfo from that row, and delete drops it. Columns are paired with
 * DownloadInfo fields only inside save and query, so those two methods must change together.
 */
package com.tencent.assistant.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tencent.assistant.download.AppStatusManager;
import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.global.GlobalManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The download tasks, kept in SQLite by their key (DownloadInfo.url) so that a task can be found
 * and resumed after the process restarts.
 */
public class TaskTable {
    private static final String TABLE = "download_task";
    /**
     * Shared by every TaskTable instance, and replaced in db() whenever GlobalManager hands back a
     * different context object.
     */
    private static Helper helper;

    /**
     * Synchronized so that two threads cannot both build a helper. It returns the writable
     * database, which SQLiteOpenHelper opens on the first call, running Helper.onCreate if the
     * file is new.
     */
    private static synchronized SQLiteDatabase db() {
        Context context = GlobalManager.self().getContext();
        if (helper == null || helper.context != context) {
            helper = new Helper(context);
        }
        return helper.getWritableDatabase();
    }

    /**
     * A null info or an empty url is ignored, since url is the primary key. The insert uses
     * CONFLICT_REPLACE, so saving a url that already has a row replaces that whole row, and every
     * column is written each time.
     */
    public void save(DownloadInfo info) {
        if (info == null || TextUtils.isEmpty(info.url)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("url", info.url);
        values.put("packageName", info.packageName);
        values.put("appId", info.appId);
        // Several columns hold a field other than the one their name suggests: apkId keeps
        // downloadedBytes, appName keeps apkUrl, and so on through icon. query reads each column
        // back into the same field.
        values.put("apkId", info.downloadedBytes);
        values.put("appName", info.apkUrl);
        values.put("versionName", info.iconUrl);
        values.put("versionCode", info.errorCode);
        values.put("progress", info.versionCode);
        values.put("fileSize", info.lastUpdateTime);
        values.put("icon", info.tag);
        // The urls list is stored as one newline-joined text, so [a, b] becomes "a\nb". An empty
        // list gives an empty text, which query turns back into an empty list.
        values.put("urls", TextUtils.join("\n", info.urls));
        values.put("savePath", info.savePath);
        values.put("fileName", info.fileName);
        values.put("type", info.type);
        // Kept as the enum constant's name so that query can restore it with valueOf.
        values.put("state", info.state.name());
        values.put("startTime", info.startTime);
        values.put("endTime", info.endTime);
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns null for an empty url or when no row matches. Otherwise it returns a new
     * DownloadInfo filled from the single row, since url is unique.
     */
    public DownloadInfo query(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Cursor c = db().query(TABLE, null, "url = ?", new String[]{url}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            DownloadInfo info = new DownloadInfo();
            info.url = url;
            info.packageName = c.getString(c.getColumnIndexOrThrow("packageName"));
            info.appId = c.getLong(c.getColumnIndexOrThrow("appId"));
            info.downloadedBytes = c.getLong(c.getColumnIndexOrThrow("apkId"));
            info.apkUrl = c.getString(c.getColumnIndexOrThrow("appName"));
            info.iconUrl = c.getString(c.getColumnIndexOrThrow("versionName"));
            info.errorCode = c.getInt(c.getColumnIndexOrThrow("versionCode"));
            info.versionCode = c.getInt(c.getColumnIndexOrThrow("progress"));
            info.lastUpdateTime = c.getLong(c.getColumnIndexOrThrow("fileSize"));
            info.tag = c.getString(c.getColumnIndexOrThrow("icon"));
            String urls = c.getString(c.getColumnIndexOrThrow("urls"));
            info.urls = new ArrayList<String>(Arrays.asList(TextUtils.isEmpty(urls) ? new String[0] : urls.split("\n")));
            info.savePath = c.getString(c.getColumnIndexOrThrow("savePath"));
            info.fileName = c.getString(c.getColumnIndexOrThrow("fileName"));
            info.type = c.getInt(c.getColumnIndexOrThrow("type"));
            // A stored text that is not an AppStatus constant name makes valueOf throw
            // IllegalArgumentException.
            info.state = AppStatusManager.AppStatus.valueOf(c.getString(c.getColumnIndexOrThrow("state")));
            info.startTime = c.getLong(c.getColumnIndexOrThrow("startTime"));
            info.endTime = c.getLong(c.getColumnIndexOrThrow("endTime"));
            return info;
        } finally {
            // Closing in finally frees the cursor on the null return and on any exception thrown
            // while reading columns.
            c.close();
        }
    }

    /**
     * An empty url is skipped. Deleting a url that has no row changes nothing.
     */
    public void delete(String url) {
        if (!TextUtils.isEmpty(url)) {
            db().delete(TABLE, "url = ?", new String[]{url});
        }
    }

    private static class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            super(context, "superapp_tasks.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Declaring url as the primary key is what makes save's CONFLICT_REPLACE act as
            // insert-or-replace.
            db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, packageName TEXT, appId INTEGER,"
                    + " apkId INTEGER, appName TEXT, versionName TEXT, versionCode INTEGER, progress INTEGER,"
                    + " fileSize INTEGER, icon TEXT, urls TEXT, savePath TEXT, fileName TEXT, type INTEGER,"
                    + " state TEXT, startTime INTEGER, endTime INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
