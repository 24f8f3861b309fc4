/*
 * Robolectric tests drive DustbinClearActivity through a scan of files that setUp writes under
 * /sdcard, then check the list's groups, the total shown, cleaning, key handling, the big-file
 * detail screen, the AdvertActivity result page and the DustbinClearSetActivity settings. Every
 * folder and file setUp creates is recorded in `made`, so tearDown can remove them in reverse
 * order. Scans and page loads run off the main thread, so tests poll with idle() until a view
 * changes or a loop limit runs out. The HTTP tests point the JVM-wide proxy properties at a local
 * HttpServer or at a closed port, and tearDown clears those properties.
 */
package com.tallania.uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.sun.net.httpserver.HttpServer;
import com.tallania.uninstaller.Mylistview.XinwenJson;
import com.tallania.uninstaller.adapter.Adapter_Advert;
import com.tallania.uninstaller.adapter.Adapter_dustClear;
import com.tallania.uninstaller.util.Contact;
import com.tallania.uninstaller.util.util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Junk clean on files made under /sdcard: the scan, clean, a big-file group's detail, the result
 * page and the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {
	/**
	 * 1 048 576 bytes; the big files are sized with it so that 11 MB sits above the threshold of
	 * 10 set in setUp and 9 MB sits below it.
	 */
	private static final long MB = 1024 * 1024;
	private static final String QQ = "com.tencent.mobileqq";

	private Application app;
	/**
	 * Creation order with parents before children, because keep() adds missing ancestors outermost
	 * first; tearDown walks the list backwards so children go first.
	 */
	private final List<File> made = new ArrayList<File>();
	// a leftover folder of an app that is not installed (UC, in app_folder.db)
	private File residual;
	// the installed QQ's cache path from app_cache.db; its top folder /tencent is QQ's own
	private File cache;
	/**
	 * apk is 300 KiB and expected in the APK group; big is the 11 MB video expected as the only
	 * big-file row.
	 */
	private File apk, big;
	/**
	 * Set by scan(Intent), so bigFileTickedInItsDetailAloneIsCleaned can stop and restart the
	 * scanning activity around the detail screen.
	 */
	private ActivityController<DustbinClearActivity> controller;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Both roots are recorded only if they did not exist yet, so tearDown removes just what
		// this run made.
		keep(new File("/sdcard"));
		keep(new File("/data/data/" + app.getPackageName() + "/databases"));
		residual = new File("/sdcard/UCDownloads");
		write(new File(residual, "a.tmp"), 3000);
		cache = new File("/sdcard/tencent/MobileQQ/diskcache/c.tmp");
		write(cache, 2000);
		apk = new File("/sdcard/Download/old.apk");
		write(apk, 300 * 1024);
		big = new File("/sdcard/Movies/film.mp4");
		write(big, 11 * MB);
		write(new File("/sdcard/Movies/clip.mp4"), 9 * MB);
		// A threshold of 10 separates clip.mp4 (9 MB) from film.mp4 (11 MB); the one-child count
		// asserted for group 3 depends on it.
		Contact.setBigfileSize(app, 10);

		installWithLauncher(QQ);
		// installed too, but with nothing in its cache paths
		installWithLauncher("com.sina.weibo");
	}

	/**
	 * Installs the package and adds a launcher ResolveInfo for ACTION_MAIN with CATEGORY_LAUNCHER,
	 * so queries for launchable apps return it as well as the installed-package list.
	 */
	private void installWithLauncher(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = pkg;
		launcher.activityInfo.name = pkg + ".Main";
		launcher.activityInfo.applicationInfo = info.applicationInfo;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
	}

	@After
	public void tearDown() {
		// Proxy properties are global to the JVM; left set, they would send later tests' HTTP to a
		// server that has already stopped.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// deepest first; the shared roots only go when nothing else is left in them
		for (int i = made.size() - 1; i >= 0; i--) {
			File f = made.get(i);
			// && binds tighter than ||, so plain delete() applies to /sdcard and to any /data path
			// under 11 characters ("/data" is 5, "/data/data" is 10). delete() fails on a
			// non-empty folder, which keeps those roots when other content remains; every other
			// entry goes through util.DeleteFile.
			if (f.getPath().equals("/sdcard") || f.getPath().startsWith("/data") && f.getPath().length() < 11) {
				f.delete();
			} else {
				util.DeleteFile(f);
			}
		}
	}

	/** Makes the folders on the way to f, remembering the ones made, to remove them afterwards. */
	private void keep(File f) {
		// Climbs until an existing ancestor is reached; add(0, p) puts the outermost missing
		// folder first. With /sdcard present, keep(/sdcard/UCDownloads) records only
		// /sdcard/UCDownloads.
		List<File> missing = new ArrayList<File>();
		for (File p = f; p != null && !p.exists(); p = p.getParentFile()) {
			missing.add(0, p);
		}
		made.addAll(missing);
		f.mkdirs();
	}

	private void write(File f, long length) throws Exception {
		keep(f.getParentFile());
		// Only files that this test creates are recorded, so an existing file is resized but not
		// deleted afterwards.
		if (!f.exists()) {
			made.add(f);
		}
		// setLength gives the file exactly `length` bytes without writing any data, and those are
		// the sizes the scan reports.
		RandomAccessFile file = new RandomAccessFile(f, "rw");
		file.setLength(length);
		file.close();
	}

	/**
	 * The sleep lets background threads post their results; idle() then runs everything queued on
	 * the main looper.
	 */
	private static void idle() throws InterruptedException {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private DustbinClearActivity scan() throws Exception {
		return scan(new Intent(app, DustbinClearActivity.class));
	}

	private DustbinClearActivity scan(Intent intent) throws Exception {
		// setup() runs create, start and resume; the scan is done once dusClear_message turns
		// GONE, which is polled for up to 500 idles before the "scan done" assertion fails.
		controller = Robolectric.buildActivity(DustbinClearActivity.class, intent).setup();
		DustbinClearActivity activity = controller.get();
		View message = activity.findViewById(R.id.dusClear_message);
		for (int i = 0; i < 500 && message.getVisibility() != View.GONE; i++) {
			idle();
		}
		assertEquals("scan done", View.GONE, message.getVisibility());
		return activity;
	}

	private static Adapter_dustClear adapter(DustbinClearActivity activity) {
		return (Adapter_dustClear) list(activity).getExpandableListAdapter();
	}

	private static ExpandableListView list(DustbinClearActivity activity) {
		return (ExpandableListView) activity.findViewById(R.id.dusClear_listview);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void scanListsEachGroupWithItsSize() throws Exception {
		// Groups as the asserts use them: 0 leftover folders, 1 app caches, 2 APK files, 3 big
		// files.
		DustbinClearActivity activity = scan();
		Adapter_dustClear adapter = adapter(activity);
		ExpandableListView list = list(activity);
		// one each: /tencent belongs to the installed QQ, weibo's cache is empty, and clip.mp4 is under
		// the big-file size
		for (int group : new int[] { 0, 1, 3 }) {
			assertEquals("group " + group, 1, adapter.getChildrenCount(group));
		}
		View row = adapter.getChildView(0, 0, false, null, list);
		assertEquals("---/UCDownloads", text(row, R.id.child_apkclear_name));
		assertEquals(util.FormetFileSize(3000), text(row, R.id.child_apkclear_time));
		row = adapter.getChildView(1, 0, false, null, list);
		assertEquals(util.FormetFileSize(2000), text(row, R.id.child_apkclear_time));
		row = adapter.getChildView(3, 0, false, null, list);
		assertEquals(util.FormetFileSize(11 * MB), text(row, R.id.child_apkclear_time));
		// the APK group may also hold APKs other tests left under /sdcard
		List<String> apks = new ArrayList<String>();
		long apkBytes = 0;
		// Reads the private `apk` list by reflection and sums each item's cacheSize, so the total
		// stays right even when group 2 holds APKs this test did not write.
		Field field = DustbinClearActivity.class.getDeclaredField("apk");
		field.setAccessible(true);
		for (Map<String, Object> item : (List<Map<String, Object>>) field.get(activity)) {
			apkBytes += (Long) item.get("cacheSize");
		}
		for (int i = 0; i < adapter.getChildrenCount(2); i++) {
			row = adapter.getChildView(2, i, false, null, list);
			apks.add(text(row, R.id.child_apkclear_name) + " " + text(row, R.id.child_apkclear_time));
		}
		// Each APK row is kept as "name size", so old.apk is found whatever its position in the
		// group.
		assertTrue(apks.toString(), apks.contains("old.apk " + util.FormetFileSize(300 * 1024)));

		// the total shown counts all four groups
		String total = util.FormetFileSize(3000 + 2000 + apkBytes + 11 * MB);
		assertEquals(Double.parseDouble(total.substring(0, total.length() - 2)),
				Double.parseDouble(text(activity.getWindow().getDecorView(), R.id.dusClear_size)), 0);
		assertEquals(total.substring(total.length() - 2),
				text(activity.getWindow().getDecorView(), R.id.dusclear_danwei));
	}

	@Test
	public void cleanDeletesTheCheckedAndKeepsTheRest() throws Exception {
		DustbinClearActivity activity = scan();
		// unchecking the cache group unchecks its item; big files start unchecked
		adapter(activity).getGroupView(1, true, null, list(activity)).findViewById(R.id.dusclear_check)
				.performClick();
		// Cleans what is still ticked: the leftover folder and the APKs, but not the unticked
		// cache group or the big file.
		activity.findViewById(R.id.dusClear_button).performClick();
		// Deletion runs in the background, so this polls up to 250 idles until both files are
		// gone.
		for (int i = 0; i < 250 && (residual.exists() || apk.exists()); i++) {
			idle();
		}
		assertFalse(residual.exists());
		assertFalse(apk.exists());
		assertTrue(cache.exists());
		assertTrue(big.exists());

		// a second press finds nothing left to clean
		activity.findViewById(R.id.dusClear_button).performClick();
		idle();
		// With nothing ticked, the press only shows this toast and starts no clean.
		assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast());

		Intent next = null;
		// The result page is launched some time after the clean ends, so this polls up to 100
		// idles for it; the final assert checks that it was started once.
		for (int i = 0; i < 100 && next == null; i++) {
			idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(AdvertActivity.class.getName(), next.getComponent().getClassName());
		// flag true is the extra the result page reads to show the junk-clean header, as
		// resultPageShowsWhatWasDoneAndTheNews checks.
		assertTrue(next.getBooleanExtra("flag", false));
		assertTrue(activity.isFinishing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backFromTheSplashsCleanGoesHomeOnce() throws Exception {
		// startFlag true marks a launch from the splash; Back must then start Introductory_page
		// exactly once and finish.
		DustbinClearActivity activity = scan(new Intent(app, DustbinClearActivity.class).putExtra("startFlag", true));
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));// other keys go on
		// Both the down and the up event are sent, and only one start may follow from the pair.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(Introductory_page.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelledScanKeepsTheTotalItShows() throws Exception {
		// ShadowPackageManager's static lock is taken so the scan thread blocks at its package
		// query while the test holds it, and the back key and cancel are handled mid-scan.
		Field lock = ShadowPackageManager.class.getDeclaredField("lock");
		lock.setAccessible(true);
		DustbinClearActivity activity;
		View decor;
		String size, unit;
		synchronized (lock.get(null)) {// the cache scan is held at its package query
			activity = Robolectric.buildActivity(DustbinClearActivity.class).setup().get();
			// The Back key-up is sent while the scan is still held at its package query.
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			// Called with null, as the layout's click handler would be, to cancel the scan.
			activity.temp_cancel(null);
			idle();
			decor = activity.getWindow().getDecorView();
			// These are the values shown at the moment of cancel; after the lock is released they
			// must not change.
			size = text(decor, R.id.dusClear_size);
			unit = text(decor, R.id.dusclear_danwei);
		}
		for (int i = 0; i < 25; i++) {
			idle();// the cache scan goes on and reports its progress
		}
		assertEquals(size, text(decor, R.id.dusClear_size));
		assertEquals(unit, text(decor, R.id.dusclear_danwei));
	}

	@Test
	public void bigFileTickedInItsDetailAloneIsCleaned() throws Exception {
		// A second 12 MB video that stays unticked in the detail screen, so it must survive the
		// clean.
		File other = new File("/sdcard/Movies/film2.mp4");
		write(other, 12 * MB);
		DustbinClearActivity activity = scan();
		// nothing else is to be cleaned
		for (int group = 0; group < 3; group++) {
			adapter(activity).getGroupView(group, true, null, list(activity)).findViewById(R.id.dusclear_check)
					.performClick();
		}
		// The big-file row for videos opens DustClearDetailActivity with bigfileType set to
		// BIGFILE_SHIPIN.
		adapter(activity).getChildView(3, 0, false, null, list(activity)).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DustClearDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(util.BIGFILE_SHIPIN, intent.getIntExtra("bigfileType", 0));

		// Pausing and stopping the list before the detail opens, then restarting and resuming it
		// after, follows the order in which the user would leave the list and come back.
		controller.pause().stop();
		DustClearDetailActivity detail = Robolectric.buildActivity(DustClearDetailActivity.class, intent)
				.setup().get();
		ListView list = (ListView) detail.findViewById(R.id.dustclear_detail_listview);
		ListAdapter adapter = list.getAdapter();
		// Two rows, film.mp4 and film2.mp4; clip.mp4 is under the threshold.
		assertEquals(2, adapter.getCount());
		for (int i = 0; i < 2; i++) {
			View row = adapter.getView(i, null, list);
			// Row order is not assumed, so only the row named film.mp4 is ticked.
			if (text(row, R.id.child_apkclear_name).equals("film.mp4")) {
				row.findViewById(R.id.child_apkclear_back).performClick();
			}
		}
		detail.back(null);
		controller.restart().resume();
		idle();
		// the list shows the type row and its group ticked
		assertEquals(R.drawable.check_on, shown((ImageView) adapter(activity)
				.getChildView(3, 0, false, null, list(activity)).findViewById(R.id.child_apkclear_back)));
		assertEquals(R.drawable.check_on, shown((ImageView) adapter(activity)
				.getGroupView(3, true, null, list(activity)).findViewById(R.id.dusclear_check)));
		activity.findViewById(R.id.dusClear_button).performClick();
		// Polls up to 250 idles for the background delete of film.mp4.
		for (int i = 0; i < 250 && big.exists(); i++) {
			idle();
		}
		assertFalse(big.exists());
		assertTrue(other.exists());
		assertTrue(residual.exists());
		assertTrue(apk.exists());
	}

	private static final String NEWS =
			"{\"source\":[{\"title\":\"T1\",\"source\":\"S1\",\"date\":\"D1\",\"url\":\"http://n/1\"}]}";

	/** Sends the app's HTTP to this machine's port: the news server is not here. */
	private static void proxy(int port) {
		// Host and port are JVM-wide system properties, read by the platform's HTTP client for
		// every plain-HTTP request.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	private AdvertActivity resultPage(boolean flag) {
		// flag chooses the page's text: true gives the junk-clean title and header, false gives
		// the other pair checked in resultPageWithoutServer.
		Intent intent = new Intent(app, AdvertActivity.class).putExtra("flag", flag);
		return Robolectric.buildActivity(AdvertActivity.class, intent).setup().get();
	}

	private static ListView news(AdvertActivity page) {
		return (ListView) page.findViewById(R.id.afterClear_MyListView);
	}

	private static String header(AdvertActivity page) {
		ListView list = news(page);
		// Row 0 of the news list is the header, whose advert_text carries the page's message.
		return text(list.getAdapter().getView(0, null, list), R.id.advert_text);
	}

	@Test
	public void resultPageShowsWhatWasDoneAndTheNews() throws Exception {
		// Port 0 takes any free port; every path gets NEWS because, through the proxy, each HTTP
		// request of the app reaches this server.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = NEWS.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		proxy(server.getAddress().getPort());
		try {
			AdvertActivity page = resultPage(true);
			assertEquals("垃圾清理", text(page.getWindow().getDecorView(), R.id.advert_title));
			assertEquals("恭喜，手机已洁净如新", header(page));
			ListView list = news(page);
			// Waits until the list holds the header plus the one news row.
			for (int i = 0; i < 250 && list.getAdapter().getCount() < 2; i++) {
				idle();
			}
			View row = list.getAdapter().getView(1, null, list);
			assertEquals("T1", text(row, R.id.afterclear_yidian_title));
			// Tapping the item opens Pop_wenti with the item's url in the ADurl extra.
			row.findViewById(R.id.yidianLinear).performClick();
			Intent open = shadowOf(page).getNextStartedActivity();
			assertEquals(Pop_wenti.class.getName(), open.getComponent().getClassName());
			assertEquals("http://n/1", open.getStringExtra("ADurl"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void resultPageWithoutServer() throws Exception {
		// the news server fails each request
		AtomicInteger asked = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().endsWith("/bitInfomation/list")) asked.incrementAndGet();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		proxy(server.getAddress().getPort());
		try {
			// on Wi-Fi, before any answer about the promoted app has come
			ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A connected Wi-Fi network is set as the active one.
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			// the news of the last answer stay
			app.getSharedPreferences("config", 0).edit()
					.putString("http://news.example/index.php/bitInfomation/list", NEWS).commit();
			AdvertActivity page = resultPage(false);
			// Thirty idles, since no view signals that the retries have ended.
			for (int i = 0; i < 30; i++) {
				idle();
			}
			assertEquals("手机加速", text(page.getWindow().getDecorView(), R.id.advert_title));
			assertEquals("已优化至最佳状态", header(page));
			assertEquals(2, news(page).getAdapter().getCount());
			// Two counted requests: the list URL is asked for twice in all.
			assertEquals(2, asked.get());// asked again once, then left
		} finally {
			server.stop(0);
		}
	}

	private static int shown(ImageView view) {
		// getCreatedFromResId gives the resource the drawable was inflated from, so a switch's
		// state is read from its image.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingsScreenControlsChangeTheirSettings() {
		DustbinClearSetActivity set = Robolectric.buildActivity(DustbinClearSetActivity.class).setup().get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ImageView notification = (ImageView) set.findViewById(R.id.dusSet_notification);
		// The notification switch starts on; turning it off leaves no notification, and turning it
		// on again posts exactly one.
		assertEquals(R.drawable.switch_on, shown(notification));
		notification.performClick();
		assertFalse(Contact.getNotificationSwitch(app));
		assertEquals(R.drawable.switch_off, shown(notification));
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		notification.performClick();
		assertTrue(Contact.getNotificationSwitch(app));
		assertEquals(1, shadowOf(nm).getAllNotifications().size());

		ImageView uninstall = (ImageView) set.findViewById(R.id.dusSet_uninstall);
		ImageView youhua = (ImageView) set.findViewById(R.id.dusSet_youhua);
		// Each click turns its switch off and stores false for its setting.
		uninstall.performClick();
		youhua.performClick();
		assertEquals(R.drawable.switch_off, shown(uninstall));
		assertEquals(R.drawable.switch_off, shown(youhua));
		assertFalse(Contact.getUninstallWarnSwitch(app));
		assertFalse(Contact.getJiasuWarnSwitch(app));
		SeekBar bar = (SeekBar) set.findViewById(R.id.dusbinClearSet_SeekBar);
		// setProgress alone does not call onStopTrackingTouch, so the listener is called directly;
		// progress 40 is shown and stored as 50.
		bar.setProgress(40);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals("50", text(set.getWindow().getDecorView(), R.id.dusbinClearSet_edit));
		assertEquals(50, Contact.getBigfileSize(app));

		// Called with null, like the click handler, to open JIasu_whitepkg.
		set.dusSet_jiasu_wkg(null);
		assertEquals(JIasu_whitepkg.class.getName(),
				shadowOf(set).getNextStartedActivity().getComponent().getClassName());
	}

	private static String item(int pictures) {
		StringBuilder images = new StringBuilder();
		for (int i = 0; i < pictures; i++)
			images.append(i == 0 ? "" : ",").append("\"http://n/" + pictures + i + ".png\"");
		return "{\"title\":\"T" + pictures + "\",\"image\":[" + images + "]}";
	}

	@Test
	public void resultPageRowDropsThePicturesOfItsPreviousItem() throws Exception {
		// Binding and then closing leaves a port that refuses connections, so each HTTP request
		// the page makes fails at once.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		proxy(closed.getLocalPort());
		AdvertActivity page = resultPage(true);
		// A separate adapter given four items with 3, 2, 1 and 0 pictures; position 0 is the
		// header, so they sit at positions 1 to 4.
		Adapter_Advert adapter = new Adapter_Advert(page);
		adapter.setList(XinwenJson.getData("{\"source\":[" + item(3) + "," + item(2) + "," + item(1) + "," + item(0) + "]}"),
				new HashSet<NativeADDataRef>());
		ListView list = news(page);
		// The three-picture row is passed back as convertView for the two-picture item, and its
		// right image must be cleared; the same check follows for one picture and none.
		View row = adapter.getView(1, null, list);
		ImageView right = row.findViewById(R.id.afterclear_yidians_imgr);
		assertNotNull(right.getDrawable());
		adapter.getView(2, row, list);// two pictures: none on the right
		assertEquals("T2", text(row, R.id.afterclear_yidians_title));
		assertNull(right.getDrawable());
		row = adapter.getView(3, null, list);
		ImageView single = row.findViewById(R.id.afterclear_yidian_img);
		assertNotNull(single.getDrawable());
		adapter.getView(4, row, list);// no picture
		assertEquals("T0", text(row, R.id.afterclear_yidian_title));
		assertNull(single.getDrawable());
	}
}
