package com.tencent.assistant.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.assistant.global.GlobalManager;

/**
 * A table of the SDK's database. Creating one opens the database, which holds the PhotonFile table
 * (name, version) of the photon files that PhotonResourceCache keeps.
 */
public class DatabaseTable {
    private static Database database;

    public DatabaseTable() {
        getDatabase();
    }

    public static synchronized Database getDatabase() {
        if (database == null) {
            database = new Database(GlobalManager.self().getContext());
        }
        return database;
    }

    public static class Database extends SQLiteOpenHelper {
        Database(Context context) {
            super(context, "superapp_sdk.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE PhotonFile (name TEXT PRIMARY KEY, version INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public Writable openWritable() {
            return new Writable(getWritableDatabase());
        }
    }

    /** The writable database under the SDK's short names. */
    public static class Writable {
        private final SQLiteDatabase db;

        Writable(SQLiteDatabase db) {
            this.db = db;
        }

        /** update: the number of rows changed */
        public int a(String table, ContentValues values, String where, String[] args) {
            return db.update(table, values, where, args);
        }

        /** insert: the new row's id, -1 on failure */
        public long a(String table, String nullColumnHack, ContentValues values) {
            return db.insert(table, nullColumnHack, values);
        }
    }
}
