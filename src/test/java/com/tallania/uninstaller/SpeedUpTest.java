/*
 * Checks the speed-up screens end to end in Robolectric. Each test starts with five running
 * services, under pids 1001 to 1005, in the shadow package and activity managers. It opens a
 * screen (the scan list, the whitelist, the settings shortcut or the rocket) and waits with await
 * while the screen's jobs run on their own threads and post to the main looper. It then compares
 * the packages the shadow recorded as stopped, the pids killed, and the next activity or service
 * started. The static stopped list is the state shared between the shadow and the tests, which is
 * why setUp clears it first.
 */
package com.tallania.uninstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Debug;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallania.uninstaller.adapter.Adapter_JiaSu;
import com.tallania.uninstaller.service.DownService;
import com.tallania.uninstaller.util.util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Speed-up: stop the checked apps, the whitelist, the shortcut and the rocket clean. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeedUpTest.MemoryActivityManager.class)
public class SpeedUpTest {

	/** Gives each running process 2 MB of PSS and records every package stopped. */
	@Implements(ActivityManager.class)
	public static class MemoryActivityManager extends ShadowActivityManager {
		/**
		 * Static so the tests can read what the shadow saw. It is synchronized because
		 * killBackgroundProcesses is called from the jobs' worker threads. The order of adds is
		 * the order of stopping, and the assertEquals calls on lists depend on it.
		 */
		static final List<String> stopped = Collections.synchronizedList(new ArrayList<String>());

		/**
		 * Ignores which pids are asked for and always returns one entry: 2048 KB of dalvik PSS,
		 * which is 2 MB per call.
		 */
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo info = new Debug.MemoryInfo();
			info.dalvikPss = 2048;
			return new Debug.MemoryInfo[] { info };
		}

		/**
		 * Records the package first, then delegates, so the stock shadow behaviour still happens
		 * on top of the recording.
		 */
		@Implementation
		@Override
		protected void killBackgroundProcesses(String packageName) {
			stopped.add(packageName);
			super.killBackgroundProcesses(packageName);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new instance for each test, so this starts empty and then grows with every
	 * run call in that test.
	 */
	private final List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();

	@Before
	public void setUp() {
		// Resets the static state left by an earlier test; otherwise the list comparisons would
		// see that test's packages.
		MemoryActivityManager.stopped.clear();
		ShadowProcess.clearKilledProcesses();
		// Pids follow the array order: a=1001, b=1002, c=1003, com.tencent.mm=1004,
		// com.android.sys=1005. The expectations below show that the scan lists only a, b and c.
		String[] running = { "com.example.a", "com.example.b", "com.example.c", "com.tencent.mm", "com.android.sys" };
		for (int i = 0; i < running.length; i++) {
			run(running[i], 1001 + i);
		}
	}

	/** Installs the package and runs a service of it under pid. */
	private void run(String packageName, int pid) {
		// Only com.android.sys gets FLAG_SYSTEM; every other package is installed as a user app.
		install(packageName, packageName.equals("com.android.sys"));
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.service = new ComponentName(packageName, packageName + ".Service");
		service.pid = pid;
		services.add(service);
		// setServices replaces the whole list, so the full accumulated list is published again on
		// each call.
		shadowOf((ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE)).setServices(services);
	}

	private void install(String packageName, boolean system) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable());
	}

	/** Runs the main looper until the condition holds (the jobs work on their own threads). */
	private static void await(Callable<Boolean> condition) throws Exception {
		// Allows at most 1000 rounds of idling the main looper plus a 10 ms sleep, roughly 10 s of
		// real time. The assert after the loop then fails the test instead of letting it hang.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	private Jiasu scan(Intent intent) throws Exception {
		final Jiasu jiasu = Robolectric.buildActivity(Jiasu.class, intent).setup().get();
		// The scan counts as finished once the progress view is GONE.
		await(() -> jiasu.findViewById(R.id.jiasu_progress).getVisibility() == View.GONE);
		return jiasu;
	}

	/**
	 * Reads the adapter's row maps, under the key packageName, rather than the child views, so
	 * rows that are not laid out still count.
	 */
	private static List<String> listed(Jiasu jiasu) {
		List<String> names = new ArrayList<>();
		ListView list = (ListView) jiasu.findViewById(R.id.Jiasu_listview);
		for (Map<String, Object> row : ((Adapter_JiaSu) list.getAdapter()).getList()) {
			names.add((String) row.get("packageName"));
		}
		return names;
	}

	@Test
	public void speedUpStopsEachCheckedAppAndNoOther() throws Exception {
		final Jiasu jiasu = scan(new Intent());
		assertEquals(List.of("com.example.a", "com.example.b", "com.example.c"), listed(jiasu));
		ListView list = (ListView) jiasu.findViewById(R.id.Jiasu_listview);
		// A ListView has no child views until it is measured and laid out. Without these two
		// calls, getChildAt(b) would return null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		int b = listed(jiasu).indexOf("com.example.b");
		// Taps the row of com.example.b, passing b as both the position and the id.
		list.performItemClick(list.getChildAt(b), b, b);
		ShadowLooper.idleMainLooper();
		// the tapped row's box shows it unchecked once the scan is over
		list.layout(0, 0, 480, 800);
		// The second layout call rebinds the rows, so the box reflects the state after the click.
		View box = list.getChildAt(b).findViewById(R.id.back);
		assertEquals(R.drawable.check_off, shadowOf(((android.widget.ImageView) box).getDrawable()).getCreatedFromResId());

		jiasu.findViewById(R.id.dusClear_button).performClick();
		// Pids 1001 and 1003 belong to a and c. Pid 1002 belongs to the unchecked b and must
		// survive.
		await(() -> ShadowProcess.wasKilled(1001) && ShadowProcess.wasKilled(1003) && jiasu.isFinishing());
		assertFalse(ShadowProcess.wasKilled(1002));
		assertEquals(List.of("com.example.a", "com.example.c"), MemoryActivityManager.stopped);
		Intent result = shadowOf(jiasu).getNextStartedActivity();
		assertEquals(AdvertActivity.class.getName(), result.getComponent().getClassName());
		// The result screen gets the flag extra set to false; the default of true makes a missing
		// extra fail.
		assertFalse(result.getBooleanExtra("flag", true));
	}

	@Test
	public void backAfterTheScanFromTheStartFlowReturnsToTheSplashOnce() throws Exception {
		// startFlag marks that the screen was entered from the start flow, which is what makes
		// back go to the splash.
		Jiasu jiasu = scan(new Intent().putExtra("startFlag", true));
		assertFalse(jiasu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));// other keys go on
		// Back is sent as both down and up. The null check below proves that the pair starts the
		// splash only once.
		jiasu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		jiasu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(Introductory_page.class.getName(), shadowOf(jiasu).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(jiasu).getNextStartedActivity());
		assertTrue(jiasu.isFinishing());
	}

	@Test
	public void scanWithNothingToStopOpensTheResultOnce() throws Exception {
		services.clear();// a service of an app that is gone, and a system app
		run("com.example.a", 1001);
		// The service is still reported as running, but its package is gone. The only other
		// service belongs to the system app, so nothing is left to list.
		shadowOf(app.getPackageManager()).deletePackage("com.example.a");
		run("com.android.sys", 1005);
		Jiasu jiasu = scan(new Intent());
		assertEquals(AdvertActivity.class.getName(), shadowOf(jiasu).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(jiasu).getNextStartedActivity());
		assertTrue(jiasu.isFinishing());
	}

	@Test
	public void whitelistedAppIsNotListed() throws Exception {
		JIasu_whitepkg white = Robolectric.buildActivity(JIasu_whitepkg.class).setup().get();
		ListView list = (ListView) white.findViewById(R.id.Jiasu_white);
		list.measure(0, 0);
		// A height of 4000 lays out every row as a child, so the loop can reach all of the titles.
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.white_title);
			if (title.getText().toString().equals("com.example.b")) {
				list.getChildAt(i).findViewById(R.id.white_toggle).performClick();
			}
		}
		// After the toggle, the stored whitelist starts with com.example.b followed by
		// com.tencent.mm.
		assertTrue(JIasu_whitepkg.getFromAsset(app, "app_canliu.txt").startsWith("com.example.b,com.tencent.mm,"));
		// com.tencent.m runs too: its name is part of the whitelisted com.tencent.mm, not on the list
		run("com.tencent.m", 1006);
		Jiasu jiasu = scan(new Intent());
		assertEquals(List.of("com.example.a", "com.example.c", "com.tencent.m"), listed(jiasu));
		jiasu.findViewById(R.id.dusClear_button).performClick();
		// Waits for three stops: a, c and com.tencent.m. The whitelisted b and com.tencent.mm are
		// never stopped.
		await(() -> MemoryActivityManager.stopped.size() == 3 && jiasu.isFinishing());
		assertEquals(List.of("com.example.a", "com.example.c", "com.tencent.m"), MemoryActivityManager.stopped);
	}

	@Test
	public void shortcutIsRequestedAndItSpeedsUp() throws Exception {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		clickText(set, R.string.set_shoretcut);
		// Taking the first broadcast works because the settings screen is freshly built in this
		// test.
		Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcast.getAction());
		assertEquals("一键优化", broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertNotNull(broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
		Intent shortcut = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(JiasuShortcut.class.getName(), shortcut.getComponent().getClassName());
		assertTrue(set.isFinishing());

		// Gives the shortcut intent the bounds of a tapped icon, 140 by 160 pixels at (100, 500).
		shortcut.setSourceBounds(new Rect(100, 500, 240, 660));
		final JiasuShortcut jiasu = Robolectric.buildActivity(JiasuShortcut.class, shortcut).setup().get();
		// Unlike the scan screen, the shortcut stops com.tencent.mm as well, four packages in all,
		// while leaving the system app alone.
		await(() -> MemoryActivityManager.stopped.size() == 4);
		assertEquals(List.of("com.example.a", "com.example.b", "com.example.c", "com.tencent.mm"), MemoryActivityManager.stopped);
		// Advances the clock 3.5 s, after which the shortcut screen has closed itself.
		ShadowLooper.idleMainLooper(3500, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(jiasu.isFinishing());
	}

	@Test
	public void settingsButtonsOpenWhatTheyName() {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// Parallel arrays: texts[i] is expected to open screens[i].
		int[] texts = { R.string.set_shoretcut_whitepkg, R.string.set_question, R.string.set_our };
		Class<?>[] screens = { JIasu_whitepkg.class, Pop_wenti.class, OurActivity.class };
		for (int i = 0; i < texts.length; i++) {
			clickText(set, texts[i]);
			assertEquals(screens[i].getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		}
		// With checkActivities on, an intent that resolves to no activity is refused, so the
		// rating button ends up starting nothing.
		shadowOf(app).checkActivities(true);// no app store: rating opens nothing
		clickText(set, R.string.set_haoping);
		assertNull(shadowOf(set).getNextStartedActivity());
		shadowOf(app).checkActivities(false);
		clickText(set, R.string.set_haoping);
		assertEquals("market://details?id=com.tallania.uninstaller", shadowOf(set).getNextStartedActivity().getDataString());
		clickText(set, R.string.set_share);
		// Sharing goes through a chooser, which carries the ACTION_SEND intent in EXTRA_INTENT.
		Intent share = shadowOf(set).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
	}

	private static void clickText(Activity activity, int text) {
		ArrayList<View> found = new ArrayList<>();
		// Takes the first view whose text matches; if none does, get(0) throws and the test fails.
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	@Test
	public void rocketCleansWhenItsPartnerIsInstalled() throws Exception {
		install("com.speedmaster", false);
		// Pid 1001 is now listed twice. Four stops in total means a, b, c and com.tencent.mm, each
		// stopped once.
		run("com.example.a", 1001);// a second service of the same process counts once
		// the resident notification's speed-up button opens the rocket
		util.changzhu_showNotification(app);
		// FLAG_NO_CREATE returns the PendingIntent that the notification already made with request
		// code 3 and the same intent, or null if it made none.
		PendingIntent button = PendingIntent.getActivity(app, 3,
				new Intent().setClassName(app, JiasuRocketActivity.class.getName()), PendingIntent.FLAG_NO_CREATE);
		Intent opened = shadowOf(button).getSavedIntent();
		final JiasuRocketActivity rocket = Robolectric.buildActivity(JiasuRocketActivity.class, opened).setup().get();
		await(() -> MemoryActivityManager.stopped.size() == 4);
		assertFalse(MemoryActivityManager.stopped.contains("com.android.sys"));
		// After 2 s the toast is showing; after another 2 s the rocket has finished.
		ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
		TextView toast = (TextView) rocket.findViewById(R.id.toast_message);
		assertTrue(toast.getText().toString(), toast.getText().toString().startsWith("已结束4个应用"));
		assertEquals(View.VISIBLE, rocket.findViewById(R.id.jiasu_toast).getVisibility());
		ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(rocket.isFinishing());
	}

	@Test
	public void rocketWithoutItsPartnerOffersTheDownload() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is what lets the missing partner app be offered as a download
		// rather than refused.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		JiasuRocketActivity rocket = Robolectric.buildActivity(JiasuRocketActivity.class).setup().get();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownService.class.getName(), download.getComponent().getClassName());
		assertEquals("安卓优化清理大师", download.getStringExtra("name"));
		assertTrue(rocket.isFinishing());
		// Without the partner app, the rocket stops nothing.
		assertTrue(MemoryActivityManager.stopped.isEmpty());
	}
}
