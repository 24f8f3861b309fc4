/*
 * Robolectric tests open the empty-folder, APK, acceleration, app-cache, remaining-space and
 * settings screens against folders made under `sd`, packages added through ShadowPackageManager
 * and an in-memory MediaFiles provider registered under the "media" authority. Screens that scan
 * in the background are waited on with until(), which idles the main looper and checks a condition
 * up to 400 times, 25 ms apart. rows() lays a list out at 480 by 800 to count the rows it actually
 * shows. tearDown deletes the `sd` tree and the grant and log files in `su`.
 */
package com.tallania.uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.FileClear.APKFileClear.APKClear;
import com.android.FileClear.EmptyFileClear.FileClear;
import com.android.accelerate.AccelerationActivity;
import com.android.accelerate.AccelerationService;
import com.android.accelerate.SaveXmlUtil;
import com.android.cacheinfo.CacheActivity;
import com.tallania.uninstaller.db.APP_bean;
import com.tallania.uninstaller.service.Residual_Activity;
import com.tallania.uninstaller.util.util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

/** The screens from other versions: each opened as the host opens it, on files and apps made here. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A folder of its own under external storage, removed whole in tearDown.
	 */
	private final File sd = new File(Environment.getExternalStorageDirectory(), "h8_other_screens");
	/**
	 * Folder named by the SU_STUB_DIR environment variable; the acceleration test creates a
	 * "grant" file there and reads the commands back from "log".
	 */
	private final File su = new File(System.getenv("SU_STUB_DIR"));
	/**
	 * The URI apk() inserts into; its "media" authority is the one MediaFiles is registered under.
	 */
	private static final Uri FILES = Uri.parse("content://media/external/file");

	/** The platform's media store, as much of it as the screens ask: one table of files. */
	public static class MediaFiles extends ContentProvider {
		/**
		 * The table lives in memory (create(null)) and is made anew in each onCreate; only query,
		 * insert and delete act on it, while update and getType return 0 and null.
		 */
		SQLiteDatabase db;

		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, date_modified INTEGER, title TEXT)");
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// The Uri is ignored; projection, selection, arguments and sort order go straight to
			// the one table.
			return db.query("files", p, s, a, null, null, o);
		}

		public Uri insert(Uri u, ContentValues v) {
			// Returns the given Uri with the new row id appended.
			return Uri.withAppendedPath(u, "" + db.insert("files", null, v));
		}

		public int delete(Uri u, String s, String[] a) {
			return db.delete("files", s, a);
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}

		public String getType(Uri u) {
			return null;
		}
	}

	@After
	public void tearDown() {
		util.DeleteFile(sd);
		new File(su, "grant").delete();
		new File(su, "log").delete();
	}

	@Test
	public void emptyFoldersAreFoundAndDeletedAndTheListShowsWhatIsLeft() throws Exception {
		// Three empty folders, plus a folder holding kept.txt that the scan must not list.
		File[] empty = { new File(sd, "e1"), new File(sd, "e2"), new File(sd, "e3") };
		for (File f : empty)
			f.mkdirs();
		File kept = new File(sd, "full/kept.txt");
		kept.getParentFile().mkdirs();
		kept.createNewFile();
		FileClear screen = Robolectric.buildActivity(FileClear.class).setup().get();
		final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.fileClear_listview);
		// groups() ends each group with a newline, so contains(path + "\n") matches a group whose
		// text ends with that path.
		until(() -> rows(list) == 3);
		for (File f : empty)
			assertTrue(groups(list.getExpandableListAdapter()).contains(f.getPath() + "\n"));

		// Clearing is synchronous: the list is empty and the folders gone right after the click.
		screen.findViewById(R.id.fileClear_clearAll).performClick();
		assertEquals(0, rows(list));
		for (File f : empty)
			assertFalse(f.exists());
		assertTrue(kept.exists());
		// the rescan finds nothing left
		until(() -> screen.findViewById(R.id.warn_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void checkedApkFilesAreDeleted() throws Exception {
		// Registers MediaFiles under "media" before the screen queries the file table.
		Robolectric.setupContentProvider(MediaFiles.class, "media");
		File a = apk("a"), b = apk("b");
		APKClear screen = Robolectric.buildActivity(APKClear.class).setup().get();
		final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.fileClear_listview);
		until(() -> list.getExpandableListAdapter().getGroupCount() == 2);
		// ordered by title, last first: b, then a; check b
		list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.apkclear_button).performClick();

		// Called with null as the click handler would be; only the ticked APK is deleted and the
		// list is rebuilt with the other.
		screen.fileClear_clearAll(null);
		until(() -> list.getExpandableListAdapter().getGroupCount() == 1);
		assertFalse(b.exists());
		assertTrue(a.exists());
		assertEquals(a.getPath(), ((Map<?, ?>) list.getExpandableListAdapter().getGroup(0)).get("filePath"));
	}

	@Test
	public void bootStartAppIsStoppedAndKeptStopped() throws Exception {
		// Only com.h8.boot requests RECEIVE_BOOT_COMPLETED, so the list holds exactly one row.
		app("com.h8.boot", 0, true);
		app("com.h8.noboot", 0, false);
		su.mkdirs();
		new File(su, "log").delete();
		// The grant file is created and the old log deleted, so the log read below holds only this
		// test's commands.
		new File(su, "grant").createNewFile();
		AccelerationActivity screen = Robolectric.buildActivity(AccelerationActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.acceleration_listivew);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("com.h8.boot", ((TextView) row.findViewById(R.id.cache_text)).getText().toString());

		// The click stores the package through SaveXmlUtil; after the service starts, the log must
		// hold the same force-stop command twice.
		row.findViewById(R.id.cache_clear).performClick();
		assertEquals(Arrays.asList("com.h8.boot"), SaveXmlUtil.getDate(app));
		Robolectric.buildService(AccelerationService.class).create().startCommand(0, 1);
		assertEquals(Arrays.asList("am force-stop com.h8.boot", "am force-stop com.h8.boot"),
				Files.readAllLines(new File(su, "log").toPath()));

		// The row is built again to pick up the new state, and a second click empties the saved
		// list.
		row = list.getAdapter().getView(0, null, list);
		assertEquals("恢复自启", ((TextView) row.findViewById(R.id.cache_clear)).getText().toString());
		row.findViewById(R.id.cache_clear).performClick();
		assertTrue(SaveXmlUtil.getDate(app).isEmpty());
	}

	@Test
	public void appCachesAreListedLargestFirstThenCleared() throws Exception {
		// External caches of 1000 and 5000 bytes; the larger must come first.
		app("com.h8.small", 1000, false);
		app("com.h8.large", 5000, false);
		CacheActivity screen = Robolectric.buildActivity(CacheActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.cache_listview);
		final View empty = screen.findViewById(R.id.warn_empty);
		// The scan ends when the latest dialog has closed.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("com.h8.large", ((APP_bean) list.getAdapter().getItem(0)).getPackageName());
		// a row's button opens the app's details
		assertEquals(2, rows(list));
		// A row's cache_clear opens the app's details settings page with a package: URI.
		list.getChildAt(0).findViewById(R.id.cache_clear).performClick();
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals(Uri.parse("package:com.h8.large"), details.getData());

		// StartHomeTest.withText finds the view inside the list showing that text.
		StartHomeTest.withText(list, "一键清理").performClick();
		until(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list));
		assertEquals("缓存已全部清理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void remainingSpaceFindsApksEmptyFoldersAndCaches() throws Exception {
		Robolectric.setupContentProvider(MediaFiles.class, "media");
		File a = apk("a");
		File empty = new File(sd, "empty");
		empty.mkdirs();
		app("com.h8.cache", 2048, false);
		Remaining_Activity screen = Robolectric.buildActivity(Remaining_Activity.class).setup().get();
		final TextView state = (TextView) screen.findViewById(R.id.remain_saomiao);
		until(() -> "扫描完成".equals(state.getText().toString()));
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.remain_activity_list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Group 0 holds the one APK; group 1 may hold more than the folder made here, since any
		// empty folder in external storage counts; group 2 holds the one cache.
		assertEquals(1, adapter.getChildrenCount(0));
		assertTrue(adapter.getChildrenCount(1) >= 1);
		assertEquals(1, adapter.getChildrenCount(2));
		assertEquals("com.h8.cache", ((APP_bean) adapter.getChild(2, 0)).getPackageName());

		// Empty folders, then APKs, then caches are cleared; the first two are deleted before the
		// click returns, which the next asserts rely on.
		adapter.getGroupView(1, true, null, list).findViewById(R.id.parent_delete).performClick();
		adapter.getGroupView(0, true, null, list).findViewById(R.id.parent_delete).performClick();
		adapter.getGroupView(2, true, null, list).findViewById(R.id.parent_delete).performClick();
		assertFalse(empty.exists());
		assertFalse(a.exists());
		// The cache clean posts its result from a worker, hence the sleep before idling.
		Thread.sleep(200);// the cache clean's worker has run
		shadowOf(Looper.getMainLooper()).idle();
		// the three groups, with no rows and 0 in each
		assertEquals(3, rows(list));
		for (int i = 0; i < 3; i++)
			assertEquals("0个", ((TextView) list.getChildAt(i).findViewById(R.id.parent_size)).getText().toString());
	}

	@Test
	public void cachesAreListedLargestFirstWhenAnAppsSizeQueryFails() throws Exception {
		Robolectric.setupContentProvider(MediaFiles.class, "media");
		app("com.h8.small", 1000, false);
		app("com.h8.large", 5000, false);
		// installed last; its size query fails, as every one does from Android 8 on
		PackageInfo none = new PackageInfo();
		none.packageName = "com.h8.nostats";
		none.applicationInfo = new ApplicationInfo();
		none.applicationInfo.packageName = none.packageName;
		shadowOf(app.getPackageManager()).installPackage(none);
		ReflectionHelpers.<Map<String, PackageStats>>getStaticField(ShadowPackageManager.class, "packageStatsMap").remove(none.packageName);

		Remaining_Activity remaining = Robolectric.buildActivity(Remaining_Activity.class).setup().get();
		final TextView state = (TextView) remaining.findViewById(R.id.remain_saomiao);
		until(() -> "扫描完成".equals(state.getText().toString()));
		ExpandableListAdapter caches = ((ExpandableListView) remaining.findViewById(R.id.remain_activity_list)).getExpandableListAdapter();
		assertEquals(2, caches.getChildrenCount(2));
		assertEquals("com.h8.large", ((APP_bean) caches.getChild(2, 0)).getPackageName());

		CacheActivity screen = Robolectric.buildActivity(CacheActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.cache_listview);
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, rows(list));
		assertEquals("com.h8.large", ((APP_bean) list.getAdapter().getItem(0)).getPackageName());
	}

	@Test
	public void residualToggleTurnsTheLeftoverPromptOnAndOff() {
		// A leftover folder for com.UCMobile, so removing that package has something to prompt
		// about; it is deleted in finally.
		File left = new File("/sdcard/UCDownloads");
		left.mkdirs();
		try {
			Setting_Activity screen = Robolectric.buildActivity(Setting_Activity.class).setup().get();
			// The prompt starts off; each toggle click flips it, and the button's background shows
			// toggle_open when it is on.
			assertFalse(promptsAfterRemoving("com.UCMobile"));
			screen.findViewById(R.id.toggleB_canliu).performClick();
			assertEquals(R.drawable.toggle_open, shadowOf(screen.findViewById(R.id.toggleB_canliu).getBackground()).getCreatedFromResId());
			assertTrue(promptsAfterRemoving("com.UCMobile"));
			screen.findViewById(R.id.toggleB_canliu).performClick();
			assertFalse(promptsAfterRemoving("com.UCMobile"));
		} finally {
			left.delete();
		}
	}

	/** Whether the leftover-files prompt shows when the package is removed. */
	private boolean promptsAfterRemoving(String pkg) {
		// Cleared first so that a dialog found afterwards can only come from this service run.
		ShadowAlertDialog.reset();
		// Residual_Activity is started as a service with the removed package in the PackageName
		// extra.
		Robolectric.buildService(Residual_Activity.class, new Intent().putExtra("PackageName", pkg)).create().startCommand(0, 1);
		return ShadowAlertDialog.getLatestAlertDialog() != null;
	}

	/** The rows the list shows, laid out on a phone's screen. */
	private static int rows(ListView list) {
		// Measures and lays the list out at exactly 480 by 800, so the ListView builds child views
		// for the rows that fit; the count is those rows, not the adapter size.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildCount();
	}

	/** A file under the storage root, listed in the media store. */
	private File apk(String name) throws Exception {
		// Makes an empty file and inserts a row with only _data and title, the values the screens
		// use.
		File f = new File(sd, name + ".apk");
		sd.mkdirs();
		new FileOutputStream(f).close();
		ContentValues v = new ContentValues();
		v.put("_data", f.getPath());
		v.put("title", name);
		app.getContentResolver().insert(FILES, v);
		return f;
	}

	/** An installed app with a launcher screen, the given external cache, and the boot permission if asked. */
	private void app(String pkg, long cache, boolean boot) throws Exception {
		PackageManager pm = app.getPackageManager();
		// Adds the test app's own package with an empty PackageStats on each call.
		PackageStats none = new PackageStats(app.getPackageName());
		shadowOf(pm).addPackage(pm.getPackageInfo(app.getPackageName(), 0), none);
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		if (boot) {
			info.requestedPermissions = new String[] { "android.permission.RECEIVE_BOOT_COMPLETED" };
			info.requestedPermissionsFlags = new int[] { PackageInfo.REQUESTED_PERMISSION_GRANTED };
		}
		PackageStats stats = new PackageStats(pkg);
		// The screens list this external cache size as the app's cache.
		stats.externalCacheSize = cache;
		shadowOf(pm).addPackage(info, stats);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Main";
		ri.activityInfo.applicationInfo = info.applicationInfo;
		// Adds a launcher entry so the app appears among launchable apps.
		shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
	}

	private static String groups(ExpandableListAdapter adapter) {
		StringBuilder s = new StringBuilder();
		// Appends each group's text followed by a newline.
		for (int i = 0; i < adapter.getGroupCount(); i++)
			s.append(adapter.getGroup(i)).append('\n');
		return s.toString();
	}

	/** Runs the main looper until the screen's background work has shown its result. */
	private static void until(Callable<Boolean> done) throws Exception {
		// 400 rounds with a 25 ms sleep come to about 10 s; the condition is checked after each
		// idle, so work finished at once returns without sleeping.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			Thread.sleep(25);
		}
		fail("not done in 10 s");
	}
}
