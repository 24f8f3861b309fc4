/*
 * Checks the shared helpers one rule at a time, each test standing alone on a fresh Robolectric
 * application. Size text from util.FormetFileSize is parsed back by util.getLongSize and
 * AppUtil.appIsExist, and the scans, database tables, stored settings, notifications, advert
 * fetching, su commands and downloads are each driven directly and checked by result. Files go
 * under sdDir and FileWrite.PATH, which tearDown deletes. Tests that need a network answer start a
 * local HttpServer kept in server so tearDown can stop it, and the root test creates and removes
 * its own grant file under SU_STUB_DIR.
 */
package com.tallania.uninstaller.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tallania.advertising.util.AdvertUtil;
import com.tallania.uninstall.bean.Bean_bigfile_group;
import com.tallania.uninstaller.db.APP_bean;
import com.tallania.uninstaller.db.uninstall_DB;
import com.tallania.uninstaller.service.DownService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The shared helpers: the rules the features rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A scratch directory on the SD card; tearDown deletes it with util.DeleteFile, subfolders
	 * included.
	 */
	private final File sdDir = new File("/sdcard/h2_helpers_test");
	private HttpServer server;

	@After
	public void tearDown() {
		util.DeleteFile(sdDir);
		// FileWrite.PATH and then its two parent directories are removed in order, each delete
		// only taking effect on an empty directory.
		new File(FileWrite.PATH).delete();
		new File(FileWrite.PATH).getParentFile().delete();
		new File(FileWrite.PATH).getParentFile().getParentFile().delete();
		if (server != null)
			server.stop(0);
	}

	/** DustbinClearActivity cuts the last two characters as the unit and parses the rest. */
	@Test
	public void formetFileSizeHasTwoCharUnitAndParses() {
		// Sizes span zero, bytes under 1 KB, KB, MB and GB; 1536 bytes is 1.5 KB and reads 1.50KB,
		// and 0 and 500 are still shown in KB.
		double[] sizes = { 0, 500, 1536, 12.5 * 1024 * 1024, 3.0 * 1024 * 1024 * 1024 };
		String[] units = { "KB", "KB", "KB", "MB", "GB" };
		for (int i = 0; i < sizes.length; i++) {
			String text = util.FormetFileSize(sizes[i]);
			assertEquals(text, units[i], text.substring(text.length() - 2));
			// parseDouble throws if the number part is malformed, which fails the test.
			Double.parseDouble(text.substring(0, text.length() - 2));
		}
		assertEquals("12.50MB", util.FormetFileSize(12.5 * 1024 * 1024));
		assertEquals("1.50KB", util.FormetFileSize(1536L));
	}

	/** AppUtil.appIsExist compares getLongSize of FormetFileSize's text with the advert's size. */
	@Test
	public void getLongSizeReadsFormattedSizes() {
		// 12.50MB reads back as 12 * 1048576 + 512 * 1024 = 13107200; a one-letter unit, a space
		// before the unit and plain bytes parse too, and null or text without a size gives 0.
		assertEquals(12 * 1024 * 1024 + 512 * 1024, util.getLongSize(util.FormetFileSize(12.5 * 1024 * 1024)));
		assertEquals(300 * 1024, util.getLongSize("300K"));
		assertEquals((long) (1.5 * 1024 * 1024 * 1024), util.getLongSize("1.5 GB"));
		assertEquals(12, util.getLongSize("12B"));
		assertEquals(0, util.getLongSize("unknown"));
		assertEquals(0, util.getLongSize(null));
	}

	@Test
	public void memoryPercentIsTheUsedShare() {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.totalMem = 4000L * 1024 * 1024;
		// Used memory is 4000 - 1004 = 2996 MB of 4000, 74.9 percent; getpercentage gives 75 as an
		// int.
		info.availMem = 1000L * 1024 * 1024 + 4 * 1024 * 1024;
		shadowOf(am).setMemoryInfo(info);
		assertEquals(74.9, SDAndMemoryUril.getMemoryPercent(app), 0.0001);
		assertEquals(75, SDAndMemoryUril.getpercentage(app));
	}

	/** The junk scan sizes whole trees and the clean deletes them, directories included. */
	@Test
	public void fileTreeSizeAndDelete() throws Exception {
		File sub = new File(sdDir, "a/b");
		sub.mkdirs();
		write(new File(sdDir, "one"), 100);
		write(new File(sub, "two"), 250);
		// A directory's size is the sum of its files at any depth, 100 + 250 = 350; a single file
		// gives its own length.
		assertEquals(350, util.getAutoFileOrFilesSize(sdDir.getPath()));
		assertEquals(100, util.getAutoFileOrFilesSize(new File(sdDir, "one").getPath()));
		util.DeleteFile(sdDir);
		assertFalse(sdDir.exists());
	}

	/** DustbinClearActivity's installer and big-file scan. */
	@Test
	public void apkListFindsInstallersAndGroupsBigFiles() throws Exception {
		// With a threshold of 1000 bytes, the 10-byte game.APK is found despite its upper-case
		// extension, while small.mp4 is too small to count as a big file.
		new File(sdDir, "movies").mkdirs();
		write(new File(sdDir, "game.APK"), 10);
		write(new File(sdDir, "movies/a.mp4"), 3000);
		write(new File(sdDir, "movies/b.mkv"), 2000);
		write(new File(sdDir, "song.mp3"), 5000);
		write(new File(sdDir, "small.mp4"), 10);
		List<Bean_bigfile_group> types = new ArrayList<Bean_bigfile_group>();
		Set<Integer> ids = new HashSet<Integer>();
		List<Map<String, Object>> apk = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> big = new ArrayList<Map<String, Object>>();
		final List<Object> progress = new ArrayList<Object>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				progress.add(msg.obj);
			}
		};
		// util.getApkList posts messages to the handler, so the main looper is idled before they
		// are counted.
		util.getApkList(types, ids, 1000, handler, apk, big, 0, sdDir);
		ShadowLooper.idleMainLooper();

		assertEquals(1, apk.size());
		assertEquals(new File(sdDir, "game.APK").getPath(), apk.get(0).get("apkPath"));
		assertEquals(10L, apk.get(0).get("cacheSize"));
		assertEquals(true, apk.get(0).get("flag"));
		// The files over 1000 bytes are a.mp4, b.mkv and song.mp3; they form two groups, the mp4
		// and mkv one with 3000 + 2000 = 5000 bytes and the mp3 one.
		assertEquals(3, big.size());
		assertEquals(2, types.size());
		for (Bean_bigfile_group group : types) {
			if (group.getType_int() == util.getbigfileId("x.mp4")) {
				assertEquals(Long.valueOf(5000), group.getCacheSize());
				// The group's type id resolves to the bigfile_shipin drawable.
				assertEquals(app.getResources().getIdentifier("bigfile_shipin", "drawable", app.getPackageName()),
						util.getResourceid(group.getType_id()));
			} else {
				assertEquals(util.getbigfileId("x.mp3"), group.getType_int());
			}
		}
		assertEquals(4, progress.size());
	}

	@Test
	public void bigFileTypesByExtension() {
		// The type depends on the extension alone, ignoring case and the directory part; mp4 and
		// avi share one, and a name without an extension lands in the same type as zip.
		assertEquals(util.getbigfileId("/a/b.MP4"), util.getbigfileId("c.avi"));
		assertTrue(util.getbigfileId("a.mp3") != util.getbigfileId("a.mp4"));
		assertTrue(util.getbigfileId("a.jpg") != util.getbigfileId("a.zip"));
		assertEquals(util.getbigfileId("noextension"), util.getbigfileId("a.zip"));
	}

	/** The residual scan: a folder counts only when none of its packages is still installed. */
	@Test
	public void folderDbFindsResidualFoldersOfRemovedApps() throws Exception {
		// Rows hold folder, package and app name; /shared belongs to one removed and one installed
		// package.
		File dbFile = new File(app.getCacheDir(), "app_folder.db");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		db.execSQL("CREATE TABLE app_folder (folder TEXT, package_name TEXT, app_name TEXT)");
		db.execSQL("INSERT INTO app_folder VALUES ('/gone', 'com.gone.app', 'Gone')");
		db.execSQL("INSERT INTO app_folder VALUES ('/shared', 'com.gone.app', 'Gone')");
		db.execSQL("INSERT INTO app_folder VALUES ('/shared', 'com.here.app', 'Here')");
		db.close();
		PackageInfo here = new PackageInfo();
		here.packageName = "com.here.app";
		// Only com.here.app is installed, so /gone counts as residual and /shared does not.
		shadowOf(app.getPackageManager()).installPackage(here);

		uninstall_DB folders = new uninstall_DB(app, dbFile.getPath());
		assertEquals("/gone", folders.queryfolder(app, "/gone"));
		assertNull(folders.queryfolder(app, "/shared"));
		assertNull(folders.queryfolder(app, "/unknown"));
		// queryResidual returns the app name followed by the folder, and null for a package with
		// no rows.
		assertEquals(Arrays.asList("Gone", "/gone"), Arrays.asList(folders.queryResidual("com.gone.app")));
		assertNull(folders.queryResidual("com.none"));
		folders.close();
		// A database path that does not exist gives null instead of throwing.
		assertNull(new uninstall_DB(app, "/nonexistent/app_folder.db").queryfolder(app, "/gone"));
	}

	@Test
	public void cacheDbListsPathsOfAPackage() {
		File dbFile = new File(app.getCacheDir(), "app_cache.db");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		db.execSQL("CREATE TABLE app_cache (package_name TEXT, path TEXT)");
		db.execSQL("INSERT INTO app_cache VALUES ('com.a', '/a/cache'), ('com.a', '/a/log'), ('com.b', '/b')");
		db.close();
		uninstall_DB caches = new uninstall_DB(app, dbFile.getPath());
		// Paths come back in the order they were inserted, and an unknown package gives an empty
		// list, not null.
		assertEquals(Arrays.asList("/a/cache", "/a/log"), caches.getpath("com.a"));
		assertTrue(caches.getpath("com.c").isEmpty());
		caches.close();
	}

	/** Personal_application's app table: per set, sorted, cleared, and the recycle bin. */
	@Test
	public void appTableSortsClearsAndBins() {
		uninstall_DB db = new uninstall_DB(app);
		// com.s is the only system row; passing false as query's second argument keeps it out of
		// the next three checks.
		db.insert(Arrays.asList(bean("com.b", "B", 300, "2020-01-02", "false"),
				bean("com.a", "A", 100, "2021-05-01", "false"), bean("com.c", "C", 200, "2019-01-01", "false"),
				bean("com.s", "S", 900, "2018-01-01", "true")));
		assertEquals("[com.a, com.b, com.c]", names(db.getListFromCursor(db.query("appName", false))));
		// Sort keys: appName ascending A, B, C; appSize descending 300, 200, 100; appData newest
		// first, 2021, 2020, 2019.
		assertEquals("[com.b, com.c, com.a]", names(db.getListFromCursor(db.query("appSize", false))));
		assertEquals("[com.a, com.b, com.c]", names(db.getListFromCursor(db.query("appData", false))));
		assertEquals("[com.s]", names(db.getListFromCursor(db.query_ifSystemAPP(true))));
		List<APP_bean> read = db.getListFromCursor(db.query("", false));
		// With an empty sort key the first row read is com.b, with its size and date intact.
		assertEquals(300f, read.get(0).getSize(), 0);
		assertEquals("2020-01-02", read.get(0).getDate());

		// Moving com.b to the bin and deleting com.c each take that row off the list, leaving
		// com.a.
		db.putAPPtoDustbin(bean("com.b", "B", 0, "", "false"));
		db.deleteOneFromTable("com.c");
		assertEquals("[com.a]", names(db.getListFromCursor(db.query("", false))));
		// clear with false empties the user rows only; the system row is still there when queried
		// with true.
		db.clear("false");
		assertEquals("[]", names(db.getListFromCursor(db.query("", false))));
		assertEquals("[com.s]", names(db.getListFromCursor(db.query("", true))));
		db.close();
	}

	/** The settings screens' switches, and MainActivity's app list that is saved on every start. */
	@Test
	public void contactSettingsSurviveTheMainPackageList() {
		// Defaults are the notification switch on and a big-file size of 20; turning two switches
		// off leaves the Jiasu one on, and the saved JSON list answers lookups by package name.
		assertTrue(Contact.getNotificationSwitch(app));
		assertEquals(20, Contact.getBigfileSize(app));
		Contact.setNotificationSwitch(app, false);
		Contact.setUninstallWarnSwitch(app, false);
		Contact.setMainpkgList(app, "{\"com.a\":\"A\"}");
		assertFalse(Contact.getNotificationSwitch(app));
		assertFalse(Contact.getUninstallWarnSwitch(app));
		assertTrue(Contact.getJiasuWarnSwitch(app));
		assertEquals("A", Contact.getMainpkgList(app, "com.a"));
	}

	/** The resident notification: shown with its four buttons, then taken away. */
	@Test
	public void residentNotificationShowsAndCancels() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		util.changzhu_showNotification(app);
		// The notification is looked up by util.NOTIFICATION_CHANGZHU, the id that both showing
		// and cancelling use.
		Notification notification = shadowOf(nm).getNotification(util.NOTIFICATION_CHANGZHU);
		assertNotNull(notification);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(com.tallania.uninstaller.R.layout.notification_changzhu, notification.contentView.getLayoutId());
		util.cancelNotification(app);
		assertNull(shadowOf(nm).getNotification(util.NOTIFICATION_CHANGZHU));
	}

	/** Remaining_Activity moves the ring from a Timer thread. */
	@Test
	public void roundProgressBarTakesProgressFromAnyThread() throws Exception {
		// 120 increments from another thread against a max of 100 must end at 100, so setProgress
		// caps the value and works off the UI thread.
		final RoundProgressBar bar = new RoundProgressBar(app, null);
		bar.setMax(100);
		Thread timer = new Thread() {
			public void run() {
				for (int i = 0; i < 120; i++)
					bar.setProgress(bar.getProgress() + 1);
			}
		};
		timer.start();
		// join makes every increment visible before the assert.
		timer.join();
		assertEquals(100, bar.getProgress());
	}

	/** UninstallActivity's adverts: fetched by AdvertUtil, cached, and read from the cache offline. */
	@Test
	public void advertsComeFromServerThenFromCache() throws Exception {
		final String reply = "{\"code\":\"200\",\"ad_info\":[{\"download_url\":\"http://x/a.apk\",\"icon_url\":\"i\","
				+ "\"image_url\":\"m\",\"package_name\":\"com.ad\",\"app_name\":\"Ad\",\"size\":\"1.2MB\","
				+ "\"description\":\"d\"}]}";
		// A one-element array carries the request body out of the server's handler lambda.
		final String[] body = new String[1];
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/apps/appAd", exchange -> {
			body[0] = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			byte[] bytes = reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app_id", 3);
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/apps/appAd";
		AdvertUtil advert = new AdvertUtil(url, params);
		advert.init();
		waitFor(advert.getList(), 1);
		// The params map is sent as a form field named json holding the map as JSON.
		assertEquals("json={\"app_id\":3}", body[0]);
		assertEquals("com.ad", advert.getList().get(0).getPackageName());
		assertEquals("1.2MB", advert.getList().get(0).getSize());

		// With the server stopped, a new AdvertUtil for the same URL and params still gets the
		// advert, so the first reply was cached.
		server.stop(0);
		server = null;
		AdvertUtil offline = new AdvertUtil(url, params);
		offline.init();
		waitFor(offline.getList(), 1);
		assertEquals("Ad", offline.getList().get(0).getTitle());
	}

	/** Root jobs go through su: refused on a device without root, run when root is granted. */
	@Test
	public void rootCommandsGoThroughSu() throws Exception {
		File suDir = new File(System.getenv("SU_STUB_DIR"));
		suDir.mkdirs();
		// While grant is absent su refuses, so every root call returns false or 0.
		File grant = new File(suDir, "grant"), log = new File(suDir, "log");
		log.delete();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String pkg : new String[] { "com.a", "com.b" }) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("packageName", pkg);
			// Only com.b is marked selected, stored as the string true.
			row.put("select", pkg.equals("com.b") + "");
			rows.add(row);
		}
		assertFalse(util.isRoot("/data/app/x.apk"));
		assertEquals(0, PackageUtils.uninstallSilent(app, "com.x", false));
		assertEquals(0, PackageUtils.forceStopAPP(app, rows));
		try {
			new FileOutputStream(grant).close();
			assertTrue(util.isRoot("/data/app/x.apk"));
			// With root, forceStopAPP returns 2 and uninstallSilent 1; the log shows isRoot ran
			// chmod 777 on its path, force-stop went to the selected com.b only, and a /system
			// path is removed with rm -r after /system is remounted read-write.
			assertEquals(2, PackageUtils.forceStopAPP(app, rows));
			assertEquals(1, PackageUtils.uninstallSilent(app, "com.x", false));
			assertEquals(1, PackageUtils.uninstallSilent(app, "/system/app/Y.apk"));
			assertEquals(Arrays.asList("chmod 777 /data/app/x.apk", "am force-stop com.b", "pm uninstall com.x",
					"mount -o remount,rw /system", "rm -r /system/app/Y.apk"),
					java.nio.file.Files.readAllLines(log.toPath()));
		} finally {
			// Removed in finally so a failed assert does not leave root granted for later tests.
			grant.delete();
			log.delete();
		}
	}

	/** UninstallActivity.onRestart: a download counts as there when the file reaches the advertised size. */
	@Test
	public void downloadedApkCountsWhenItReachesItsSize() throws Exception {
		sdDir.mkdirs();
		File apk = new File(sdDir, "Ad.apk");
		// A 2 MiB file: 1.5MB and exactly 2M count as present, 2.5MB does not, and a missing file
		// fails even against 0KB.
		write(apk, 2 * 1024 * 1024);
		assertTrue(AppUtil.appIsExist(app, apk.getPath(), "1.5MB"));
		assertTrue(AppUtil.appIsExist(app, apk.getPath(), "2M"));
		assertFalse(AppUtil.appIsExist(app, apk.getPath(), "2.5MB"));
		assertFalse(AppUtil.appIsExist(app, new File(sdDir, "none.apk").getPath(), "0KB"));
	}

	/** An advert row's download: on Wi-Fi DownService gets the file, offline the user is told. */
	@Test
	public void advertDownloadStartsDownServiceOnWifi() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active, connected Wi-Fi network lets downAPP start DownService with the url and name
		// extras.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		AppUtil.downAPP(app, "http://127.0.0.1/ad.apk", "com.not.installed", "Ad", "1MB");
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://127.0.0.1/ad.apk", service.getStringExtra("url"));
		assertEquals("Ad", service.getStringExtra("name"));

		// With no active network nothing is started and a toast is shown instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppUtil.downAPP(app, "http://127.0.0.1/ad.apk", "com.not.installed", "Ad", "1MB");
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("网络未连接，请链接网络", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Polls up to 100 times at 50 ms, about 5 s, for a list filled by another thread, then asserts
	 * its exact size.
	 */
	private static void waitFor(List<?> list, int size) throws InterruptedException {
		for (int i = 0; i < 100 && list.size() < size; i++)
			Thread.sleep(50);
		assertEquals(size, list.size());
	}

	/**
	 * Builds a table row with selection off; the system flag is passed as the string true or
	 * false.
	 */
	private static APP_bean bean(String pkg, String name, float size, String date, String system) {
		APP_bean bean = new APP_bean();
		bean.setPackageName(pkg);
		bean.setAppName(name);
		bean.setSize(size);
		bean.setDate(date);
		bean.setIfSystemAPP(system);
		bean.setIfSelect("false");
		return bean;
	}

	private static String names(List<APP_bean> list) {
		List<String> names = new ArrayList<String>();
		for (APP_bean bean : list)
			names.add(bean.getPackageName());
		// The list's toString, for example [com.a, com.b], is the form the assertions compare
		// against.
		return names.toString();
	}

	private static void write(File file, int length) throws Exception {
		// setLength gives the file the wanted size without writing any data, and size is all the
		// checks read.
		RandomAccessFile f = new RandomAccessFile(file, "rw");
		f.setLength(length);
		f.close();
	}

	/** CoreService reads MainActivity's app list for a removed app's label, also before one was saved. */
	@Test
	public void mainPackageListReadBeforeAnyWasSaved() {
		// Before setMainpkgList has run, a lookup gives null rather than failing.
		assertNull(Contact.getMainpkgList(app, "com.a"));
	}
}
