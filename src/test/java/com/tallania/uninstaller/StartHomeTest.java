/*
 * Checks the splash, the home screen, its buttons and menu, the resident CoreService and the ad,
 * question, device, root and leftover screens in Robolectric. setUp sends all HTTP through a
 * closed local port, and tearDown undoes this so other test classes are unaffected. Tests build an
 * activity or service, let settle run the main looper in 100 ms steps while the workers' threads
 * finish, then read what the shadow application recorded. home() both builds the home screen and
 * consumes the ad-screen start that comes with it, so that nextScreen afterwards returns only what
 * a click opened.
 */
package com.tallania.uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallania.uninstaller.service.CoreService;
import com.tallania.uninstaller.service.Residual_Activity;
import com.tallania.uninstaller.util.Contact;
import com.tallania.uninstaller.util.RoundProgressBar;

import java.io.File;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start and home: the splash, the home screen, its buttons and menu, the resident service. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {
	/**
	 * Ends with a dot so that PKG plus a simple name gives a full class name.
	 */
	private static final String PKG = "com.tallania.uninstaller.";
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// the vendor's servers do not exist here: HTTP goes to a closed port on this machine
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Lets the screens' workers post their results. */
	private static void settle() throws InterruptedException {
		// 20 rounds give 2 s of looper time and about 1 s of real sleep for worker threads to post
		// their results.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	/**
	 * Consumes the next started activity from the shadow's queue and returns null when none is
	 * left.
	 */
	private String nextScreen() {
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Searches from the root of v's window, not just v's subtree, and returns the first match. It
	 * throws if nothing matches.
	 */
	static View withText(View v, CharSequence text) {
		ArrayList<View> found = new ArrayList<View>();
		v.getRootView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	@Test
	public void coreServiceRemindsOnUninstallAndOfMemory() throws Exception {
		// create plus startCommand puts the service in the state where it answers removal
		// broadcasts and posts reminders.
		Robolectric.buildService(CoreService.class).create().startCommand(0, 1);
		// Registers the label Gone for the package, which the reminder passes on as the pkglable
		// extra.
		Contact.setMainpkgList(app, "{\"com.example.gone\":\"Gone\"}");
		Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone"));
		app.sendBroadcast(removed);
		// The broadcast is only delivered once the main looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		Intent temp = shadowOf(app).getNextStartedActivity();
		assertEquals(PKG + "TempActivity", temp.getComponent().getClassName());
		assertEquals("Gone", temp.getStringExtra("pkglable"));
		Intent residual = shadowOf(app).getNextStartedService();
		assertEquals(PKG + "service.Residual_Activity", residual.getComponent().getClassName());
		assertEquals("com.example.gone", residual.getStringExtra("PackageName"));

		// With the uninstall warning off, no reminder screen opens, but the leftover service still
		// starts.
		Contact.setUninstallWarnSwitch(app, false);
		app.sendBroadcast(removed);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextScreen());
		assertNotNull(shadowOf(app).getNextStartedService());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Moving the clock forward by one MEMORY_TIME period is enough for the service to post the
		// speed-up notification.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Contact.MEMORY_TIME));
		Intent open = shadowOf(shadowOf(nm).getNotification(CoreService.NOTIFICATION_JIASU).contentIntent)
				.getSavedIntent();
		assertEquals(PKG + "Jiasu", open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("notification", false));
		nm.cancelAll();
		Contact.setJiasuWarnSwitch(app, false);
		// With the speed-up warning off, a further period posts nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Contact.MEMORY_TIME));
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void adScreenStartsTheAdServiceAndClosesItself() {
		com.zalrirex.advert.ADMainActivity ad = Robolectric.buildActivity(com.zalrirex.advert.ADMainActivity.class)
				.setup().get();
		// The ad screen closes itself during setup and leaves only ADCoreService running.
		assertTrue(ad.isFinishing());
		assertEquals("com.zalrirex.advert.service.ADCoreService",
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void adScreenStoresAnAfternoonTimeOnTheTwentyFourHourClock() {
		TimeZone zone = TimeZone.getDefault();
		// a zone where it is now 18 o'clock
		int offset = Math.floorMod(18 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
		try {
			// Dividing by 10000 drops mm and ss, and %100 keeps HH. A 12-hour clock would store 06
			// and fail the check against 18.
			Robolectric.buildActivity(com.zalrirex.advert.ADMainActivity.class).setup();
			// yyyyMMddHHmmss
			assertTrue(com.zalrirex.advert.Util.ADContact.getTime(app) / 10000 % 100 >= 18);
		} finally {
			// Restores the default zone so later tests run with the machine's zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void questionsPageAndSharedArticle() throws Exception {
		Pop_wenti questions = Robolectric.buildActivity(Pop_wenti.class).setup().get();
		WebView page = (WebView) questions.findViewById(R.id.our_webview);
		assertEquals("file:///android_asset/question.html", shadowOf(page).getLastLoadedUrl());
		assertNotNull(app.getAssets().open("question.html"));
		// Without an ADurl extra, the page is the bundled question.html and the share button stays
		// hidden.
		assertEquals(View.GONE, questions.findViewById(R.id.popwenti_share).getVisibility());

		// With ADurl and ADtitle, the page loads the URL, and sharing sends title:url as its text.
		Intent article = new Intent(app, Pop_wenti.class).putExtra("ADurl", "http://127.0.0.1/a")
				.putExtra("ADtitle", "A");
		Pop_wenti shown = Robolectric.buildActivity(Pop_wenti.class, article).setup().get();
		assertEquals("http://127.0.0.1/a", shadowOf((WebView) shown.findViewById(R.id.our_webview)).getLastLoadedUrl());
		shown.findViewById(R.id.popwenti_share).performClick();
		Intent chooser = shadowOf(app).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("A:http://127.0.0.1/a", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	private MainActivity home() throws InterruptedException {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		// Building the home screen also opens the ad screen. Asserting it here consumes that
		// intent.
		assertEquals("com.zalrirex.advert.ADMainActivity", nextScreen());
		return home;
	}

	@Test
	public void splashHandsOnToTheTargetWithNoAdAndNoServer() throws Exception {
		String[] targets = { "MainActivity", "DustbinClearActivity", "Jiasu" };
		for (int flag = 0; flag < 3; flag++) {
			Intent start = new Intent(app, Introductory_page.class).putExtra("targetFlag", flag);
			Introductory_page splash = Robolectric.buildActivity(Introductory_page.class, start).setup().get();
			settle();
			Intent next = shadowOf(app).getNextStartedActivity();
			assertEquals(PKG + targets[flag], next.getComponent().getClassName());
			assertEquals(flag != 0, next.getBooleanExtra("startFlag", false));
			assertTrue(splash.isFinishing());
		}
		assertEquals("", app.getSharedPreferences("rootname", 0).getString("notice", null));
	}

	@Test
	public void homeShowsMemoryRingAppsAndStorage() throws Exception {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// Total 4000 MB with 1000 MB free means 3000/4000 in use, so the ring shows 75.
		memory.totalMem = 4000L << 20;
		memory.availMem = 1000L << 20;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		for (String pkg : new String[] { "com.example.one", "com.example.two" }) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = pkg;
			info.activityInfo.name = pkg + ".Main";
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
		}
		storage();
		MainActivity home = home();
		assertEquals(75, ((RoundProgressBar) home.findViewById(R.id.main_progressbar)).getProgress());
		// Two launcher apps are registered above, yet the expected text counts three.
		assertEquals("已安装3个应用，存储可用1.02 GB / 共8.00 GB", ((TextView) home.findViewById(R.id.main_text)).getText().toString());
	}

	/** Gives the device's storage 8 GB (8,000,000,000 bytes), of which 1,024,000,000 are free. */
	private static void storage() {
		// 8,000,000,000 bytes shows as 8.00 GB and 1,024,000,000 as 1.02 GB, so the shown figures
		// are powers of ten. The long total is divided before the int cast, and 1,024,000,000
		// already fits in an int.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) (8000000000L / ShadowStatFs.BLOCK_SIZE),
				1024000000 / ShadowStatFs.BLOCK_SIZE, 1024000000 / ShadowStatFs.BLOCK_SIZE);
	}

	@Test
	public void eachHomeButtonAndMenuItemOpensItsScreen() throws Exception {
		MainActivity home = home();
		// Parallel arrays: buttons[i] is expected to open screens[i]. The button texts are
		// searched from the home window's root.
		int[] buttons = { R.string.main_uninstall, R.string.main_dustbinclear, R.string.main_accelerate,
				R.string.main_apkclear, R.string.main_root, R.string.set_yanji };
		String[] screens = { PKG + "UninstallActivity", PKG + "DustbinClearActivity", PKG + "Jiasu",
				PKG + "APKClear", "com.tallania.root.RootAdvert", PKG + "YanjiActivity" };
		for (int i = 0; i < buttons.length; i++) {
			withText(home.findViewById(R.id.main_text), home.getString(buttons[i])).performClick();
			assertEquals(screens[i], nextScreen());
		}
		// The more button's red dot is on at first and goes off once the button has been pressed.
		assertTrue(Contact.getMainRedBoll(app));
		home.findViewById(R.id.main_more).performClick();
		assertEquals("com.qy.guessyoulike.CaiNiXiHuanMainActivity", nextScreen());
		assertFalse(Contact.getMainRedBoll(app));

		int[] items = { R.id.pop_1, R.id.pop_2, R.id.pop_3, R.id.pop_4 };
		// pop_3 opens no screen, so null is expected from nextScreen.
		String[] opened = { PKG + "DustbinClearSetActivity", PKG + "Pop_wenti", null, PKG + "OurActivity" };
		for (int i = 0; i < items.length; i++) {
			home.findViewById(R.id.main_menu).performClick();
			PopupWindow menu = shadowOf(app).getLatestPopupWindow();
			assertTrue(menu.isShowing());
			menu.getContentView().findViewById(items[i]).performClick();
			assertEquals(opened[i], nextScreen());
			// Each menu item also dismisses the popup, so the next round opens a fresh menu.
			assertFalse(menu.isShowing());
		}
	}

	@Test
	public void settingsSurviveARestart() throws Exception {
		DustbinClearSetActivity set = Robolectric.buildActivity(DustbinClearSetActivity.class).setup().get();
		// The handler ignores its view argument, so null is enough to flip the uninstall warning
		// off.
		set.dusSet_uninstall(null);
		assertFalse(Contact.getUninstallWarnSwitch(app));
		// Goes through the splash and home again; the stored switch still reads false afterwards,
		// and the main package list holds this app.
		Robolectric.buildActivity(Introductory_page.class).setup();
		settle();
		home();
		assertFalse(Contact.getUninstallWarnSwitch(app));
		assertNotNull(Contact.getMainpkgList(app, app.getPackageName()));
	}

	@Test
	public void backTwiceLeavesTheApp() throws Exception {
		MainActivity home = home();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only shows the toast. The same event sent again within the app's window
		// then finishes the screen.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(home.isFinishing());
		assertEquals("再按一次退出本程序", ShadowToast.getTextOfLatestToast());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}

	@Test
	public void deviceCheckShowsTheDevice() {
		storage();
		YanjiActivity yanji = Robolectric.buildActivity(YanjiActivity.class).setup().get();
		assertEquals(Build.MODEL, ((TextView) yanji.findViewById(R.id.yanji_2)).getText().toString());
		assertEquals(Build.VERSION.RELEASE, ((TextView) yanji.findViewById(R.id.yanji_3)).getText().toString());
		// The screen size is shown as width*height.
		assertTrue(((TextView) yanji.findViewById(R.id.yanji_5)).getText().toString().matches("\\d+\\*\\d+"));
		// Built from the same storage figures as the home test, shown as free/total.
		assertEquals("1.02 GB/8.00 GB", ((TextView) yanji.findViewById(R.id.yanji_8)).getText().toString());
	}

	@Test
	public void aboutShowsTheVersion() {
		OurActivity our = Robolectric.buildActivity(OurActivity.class).setup().get();
		assertEquals("V1.0", ((TextView) our.findViewById(R.id.our_version)).getText().toString());
	}

	@Test
	public void rootScreenWithoutRootOffersTheRootTool() throws Exception {
		com.tallania.root.RootAdvert root = Robolectric.buildActivity(com.tallania.root.RootAdvert.class).setup().get();
		settle();
		// Robolectric provides no root, so the screen shows the download warning along with a
		// refuse button.
		assertEquals(root.getString(R.string.rootDownWarn), ((TextView) root.findViewById(R.id.root_text)).getText());
		assertEquals(View.VISIBLE, root.findViewById(R.id.button_refuse).getVisibility());
		withText(root.findViewById(R.id.root_text), root.getString(R.string.root_button_download)).performClick();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(PKG + "service.DownService", download.getComponent().getClassName());
		assertEquals("一键root大师", download.getStringExtra("name"));
		assertTrue(download.getStringExtra("url").startsWith("https://"));
	}

	@Test
	public void leftoverPromptCleansTheRemovedAppsFolder() throws Exception {
		// The database is deleted so that the prompt copies the shipped one in place, as the
		// existing comment says.
		File dbFile = new File("/data/data/" + app.getPackageName() + "/databases/app_folder.db");
		dbFile.delete();// the prompt puts the shipped database in place itself
		// The folder the prompt is expected to delete for the removed package.
		File left = new File("/sdcard/UCDownloads");
		left.mkdirs();
		try {
			// The leftover prompt only appears when this setting holds the string true.
			app.getSharedPreferences(Contact.setString, 0).edit().putString(Contact.setting_canliu, "true").commit();
			Robolectric.buildService(Residual_Activity.class, new Intent().putExtra("PackageName", "com.UCMobile"))
					.create().startCommand(0, 1);
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("应用UC浏览器在sd卡上有残留，是否清理？", shadowOf(prompt).getMessage().toString());
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The deletion runs after the click, so the looper must idle before the folder is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(left.exists());
		} finally {
			// Removes both the folder and the database whatever the outcome, so later tests start
			// without them.
			left.delete();
			dbFile.delete();
		}
	}
}
