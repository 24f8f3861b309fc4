/*
 * One helper class serves two roles, chosen by the constructor. The path constructor opens a
 * bundled database read-only for the folder and cache lookups. The context-only constructor opens
 * a writable uninstall.db holding the app list. clear and insert replace a list, query with
 * getListFromCursor reads it back, and putAPPtoDustbin hides rows from those queries. The lookup
 * methods return null or an empty list when the bundled file could not be opened. Each instance
 * keeps one handle open until close.
 */
package com.tallania.uninstaller.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用数据库。
 * 1. 默认库(uninstall.db)：表app，已安装应用列表(个人应用/系统应用)，供排序与回收站使用。
 * 2. 随应用发布的库，按路径打开：
 *    app_folder.db 表app_folder(folder, package_name, app_name)：sd卡上的目录(相对/sdcard，以/开头)属于哪个应用；
 *    app_cache.db  表app_cache(package_name, path)：应用在sd卡上的缓存路径(相对/sdcard，以/开头)。
 */
public class uninstall_DB extends SQLiteOpenHelper {

	private static final String TABLE = "app";
	private Context context;
	/**
	 * Either the writable uninstall.db or a read-only bundled file; null when openDatabase failed
	 * in the path constructor.
	 */
	private SQLiteDatabase db;

	/**
	 * 打开默认的应用列表库
	 */
	public uninstall_DB(Context context) {
		super(context, "uninstall.db", null, 1);
		this.context = context;
		// Opening the database here runs onCreate the first time, which creates the app table.
		db = getWritableDatabase();
	}

	/**
	 * 以只读方式打开随应用发布的库(app_folder.db、app_cache.db)；库不存在时查询都为空
	 */
	public uninstall_DB(Context context, String path) {
		// The helper itself gets no file name; all work goes through the db opened directly below.
		super(context, null, null, 1);
		this.context = context;
		try {
			db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
			db = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ifSystemAPP and ifSelect hold the strings "true"/"false", while ifDustbin is an integer
		// that the queries compare with 0.
		db.execSQL("CREATE TABLE " + TABLE + " (packageName TEXT, appName TEXT, NamePAK TEXT, appSize REAL,"
				+ " appData TEXT, ifSystemAPP TEXT, ifSelect TEXT, ifDustbin INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * sd卡一级目录(如"/tencent")若是已卸载应用留下的，返回该目录(相对/sdcard)，否则返回null
	 */
	public String queryfolder(Context context, String folder) {
		// A folder can map to several packages. The folder is returned only when at least one row
		// matches and none of those packages is installed. For example, two rows where one package
		// is still installed gives null.
		if (db == null)
			return null;
		Cursor cursor = db.rawQuery("SELECT package_name FROM app_folder WHERE folder = ?", new String[] { folder });
		boolean found = false, installed = false;
		PackageManager pm = context.getPackageManager();
		while (cursor.moveToNext()) {
			found = true;
			try {
				// getPackageInfo throws NameNotFoundException for a package that is not installed,
				// which leaves installed unchanged.
				pm.getPackageInfo(cursor.getString(0), 0);
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		cursor.close();
		return found && !installed ? folder : null;
	}

	/**
	 * 应用留在sd卡上的目录：[0]应用名，[1]目录(相对/sdcard)；库里没有时为null
	 */
	public String[] queryResidual(String packageName) {
		if (db == null)
			return null;
		Cursor cursor = db.rawQuery("SELECT app_name, folder FROM app_folder WHERE package_name = ?",
				new String[] { packageName });
		String[] residual = null;
		// Only the first matching row is used when a package has several folders.
		if (cursor.moveToFirst()) {
			residual = new String[] { cursor.getString(0), cursor.getString(1) };
		}
		cursor.close();
		return residual;
	}

	/**
	 * 应用的缓存路径(相对/sdcard)
	 */
	public List<String> getpath(String packageName) {
		List<String> list = new ArrayList<String>();
		if (db == null)
			return list;
		Cursor cursor = db.rawQuery("SELECT path FROM app_cache WHERE package_name = ?", new String[] { packageName });
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	/**
	 * 按列排序查询个人应用或系统应用(不含回收站里的)；order为""时按存入顺序
	 */
	public Cursor query(String order, boolean isSystem) {
		// Only the three known column names pick an order. appName sorts ascending, appData and
		// appSize sort descending, and any other value, such as "", leaves orderBy null.
		String orderBy = null;
		if ("appName".equals(order)) {
			orderBy = "appName";
		} else if ("appData".equals(order) || "appSize".equals(order)) {
			orderBy = order + " DESC";
		}
		// isSystem + "" yields "true" or "false", matching the strings written by insert. Rows
		// with ifDustbin 1 are left out.
		return db.query(TABLE, null, "ifSystemAPP = ? AND ifDustbin = 0", new String[] { isSystem + "" }, null,
				null, orderBy);
	}

	public Cursor query_ifSystemAPP(boolean isSystem) {
		return query("", isSystem);
	}

	/**
	 * Reads from the cursor's current position to its end and closes it. The icon stays unset when
	 * the package is no longer installed.
	 */
	public List<APP_bean> getListFromCursor(Cursor cursor) {
		List<APP_bean> list = new ArrayList<APP_bean>();
		PackageManager pm = context.getPackageManager();
		while (cursor.moveToNext()) {
			APP_bean bean = new APP_bean();
			bean.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
			bean.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
			bean.setNamePAK(cursor.getString(cursor.getColumnIndex("NamePAK")));
			bean.setSize(cursor.getFloat(cursor.getColumnIndex("appSize")));
			bean.setDate(cursor.getString(cursor.getColumnIndex("appData")));
			bean.setIfSystemAPP(cursor.getString(cursor.getColumnIndex("ifSystemAPP")));
			bean.setIfSelect(cursor.getString(cursor.getColumnIndex("ifSelect")));
			bean.setIfDustbin(cursor.getInt(cursor.getColumnIndex("ifDustbin")) == 1);
			try {
				bean.setIcon(pm.getApplicationIcon(bean.getPackageName()));
			} catch (PackageManager.NameNotFoundException e) {
			}
			list.add(bean);
		}
		cursor.close();
		return list;
	}

	/**
	 * 删除系统应用("true")或个人应用("false")的全部记录
	 */
	public void clear(String isSystem) {
		// Takes the string form directly, so it must be exactly "true" or "false" to match any
		// row.
		db.delete(TABLE, "ifSystemAPP = ?", new String[] { isSystem });
	}

	public void insert(List<APP_bean> list) {
		// All rows are committed together; if any insert throws, endTransaction runs without
		// setTransactionSuccessful and nothing is kept.
		db.beginTransaction();
		try {
			for (APP_bean bean : list) {
				ContentValues values = new ContentValues();
				values.put("packageName", bean.getPackageName());
				values.put("appName", bean.getAppName());
				values.put("NamePAK", bean.getNamePAK());
				values.put("appSize", bean.getSize());
				values.put("appData", bean.getDate());
				values.put("ifSystemAPP", bean.getIfSystemAPP());
				values.put("ifSelect", bean.getIfSelect());
				values.put("ifDustbin", bean.isIfDustbin() ? 1 : 0);
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void deleteOneFromTable(String packageName) {
		db.delete(TABLE, "packageName = ?", new String[] { packageName });
	}

	/**
	 * 放入回收站
	 */
	public void putAPPtoDustbin(APP_bean bean) {
		// Updates every row with that package name, and the queries then skip them.
		ContentValues values = new ContentValues();
		values.put("ifDustbin", 1);
		db.update(TABLE, values, "packageName = ?", new String[] { bean.getPackageName() });
	}

	@Override
	public synchronized void close() {
		// Closes the handle opened by either constructor before the helper's own.
		if (db != null)
			db.close();
		super.close();
	}
}
