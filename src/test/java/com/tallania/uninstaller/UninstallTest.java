/*
 * Drives the uninstall screens under Robolectric. Fake packages are registered with the shadow
 * PackageManager, each with a launcher entry and an APK rebuilt from the app's own resource
 * package. The tests then click lists and buttons and check the started intents, toasts, files in
 * /sdcard/quyu and the su command log. Work done on other threads reaches the UI through the main
 * looper, so await idles that looper and polls a condition instead of asserting at once. Root is
 * refused until grantRoot creates the grant file under SU_STUB_DIR, and tearDown removes it so a
 * test that grants root does not pass it on to the next.
 */
package com.tallania.uninstaller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallania.root.RootAdvert;
import com.tallania.uninstall.bean.APP_bean;
import com.tallania.uninstaller.adapter.Adapter_Personal_application;
import com.tallania.uninstaller.service.DownService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Uninstall: user and system apps, recycle bin, same-kind clean, after-uninstall prompt. */
@RunWith(RobolectricTestRunner.class)
public class UninstallTest {
	/**
	 * JUnit gives each test a fresh folder for the generated APKs and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	private PackageManager pm;
	/**
	 * The recycle bin the app writes to: user APKs are named by package, system ones get a system_
	 * prefix, and downloads go to its downAPP subfolder.
	 */
	private final File bin = new File("/sdcard/quyu");

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		pm = app.getPackageManager();
		// the advert server does not exist here: HTTP goes to a closed port on this machine
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
	}

	/** Removes only what these tests put in the shared /sdcard/quyu. */
	@After
	public void tearDown() {
		// Only these names are deleted because the directory is shared with the app and with
		// DownServiceTest.
		for (String name : new String[] { "com.tallania.testapp.one.apk", "system_com.tallania.testapp.sys.apk", "com.tencent.mtt.apk" })
			new File(bin, name).delete();
		new File(bin, "downAPP/360手机卫士.apk").delete();
		// File.delete removes a directory only when it is empty, so downAPP and bin stay if
		// anything not named here is still inside.
		new File(bin, "downAPP").delete();
		bin.delete();
		// Removing grant makes su refuse again, and removing log keeps one test's commands out of
		// the next test's checks.
		new File(System.getenv("SU_STUB_DIR"), "grant").delete();
		new File(System.getenv("SU_STUB_DIR"), "log").delete();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The app's own resource package (an APK PackageParser reads) renamed to pkg, which has 24 letters like the app's. */
	private File apk(String pkg) throws Exception {
		// Both names are 24 characters, 48 bytes in UTF-16LE (com.tallania.testapp.one, for
		// example), so the swap in place leaves every offset in the manifest unchanged; the assert
		// rejects any other length, which is why the third test package is spelled kep.
		byte[] from = "com.tallania.uninstaller".getBytes(StandardCharsets.UTF_16LE);
		byte[] to = pkg.getBytes(StandardCharsets.UTF_16LE);
		assertEquals(from.length, to.length);
		File out = tmp.newFile(pkg + ".apk");
		// Reads the resource package the build leaves in target, copies every entry and changes
		// only AndroidManifest.xml.
		try (ZipFile in = new ZipFile("target/resources.ap_");
				ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
			for (ZipEntry e : Collections.list(in.entries())) {
				byte[] data = in.getInputStream(e).readAllBytes();
				// Every offset is compared, so each occurrence of the old name is replaced, not
				// just the first.
				if (e.getName().equals("AndroidManifest.xml"))
					for (int i = 0; i + from.length <= data.length; i++)
						if (java.util.Arrays.equals(data, i, i + from.length, from, 0, from.length))
							System.arraycopy(to, 0, data, i, to.length);
				zip.putNextEntry(new ZipEntry(e.getName()));
				zip.write(data);
			}
		}
		return out;
	}

	/**
	 * Registers pkg both as an installed package and as a launcher activity, so package lookups
	 * and launcher-intent queries both return it.
	 */
	private void install(String pkg, boolean system, File file) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// The label is the text after the last dot: com.tallania.testapp.one is shown as one.
		info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
		// Apps flagged FLAG_SYSTEM are the ones the tests look for on the second page and find
		// backed up with the system_ prefix.
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		// Both source paths point at the generated file, whose bytes the system test compares
		// against the backup in the bin.
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = file.getPath();
		shadowOf(pm).installPackage(info);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Main";
		ri.activityInfo.applicationInfo = info.applicationInfo;
		// The ResolveInfo carries the same ApplicationInfo, so the launcher entry and the package
		// record agree on label, flags and path.
		shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
	}

	/** Lets the su stand-in answer as a rooted device; returns the log of the commands it is given. */
	private static File grantRoot() throws Exception {
		File su = new File(System.getenv("SU_STUB_DIR"));
		su.mkdirs();
		// The old log is removed first so the returned file holds only commands issued after root
		// was granted; the empty grant file is the switch.
		new File(su, "log").delete();
		new File(su, "grant").createNewFile();
		return new File(su, "log");
	}

	private static boolean logged(File log, String command) {
		try {
			// A missing or unreadable log counts as not logged, which lets await keep polling
			// until su has written the command.
			return Files.readString(log.toPath()).contains(command);
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/** Runs the main looper until the condition holds (worker threads post to it). */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds with 50 ms sleeps, about 10 s, before failing; the looper is idled
		// before each check so posted results are applied first.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	private List<Intent> startedWith(String action) {
		List<Intent> list = new ArrayList<Intent>();
		Intent i;
		// Drains every started activity, so intents with other actions are thrown away and a later
		// call will not see them.
		while ((i = shadowOf(app).getNextStartedActivity()) != null)
			if (action.equals(i.getAction())) list.add(i);
		return list;
	}

	private static Adapter_Personal_application adapterOf(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// A ListView with header views wraps its adapter in HeaderViewListAdapter, so it is
		// unwrapped before the cast.
		return (Adapter_Personal_application) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
	}

	private static void click(ListView lv, String pkg) {
		List<APP_bean> list = adapterOf(lv).getList();
		// Positions given to performItemClick count header rows, so list index i is row i +
		// offset; every row with a matching package is clicked.
		int offset = lv.getHeaderViewsCount();
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).getPackageName().equals(pkg)) lv.performItemClick(null, i + offset, i + offset);
	}

	private static List<String> packages(ListView lv) {
		List<String> names = new ArrayList<String>();
		// An adapter that has no list yet gives an empty result instead of failing.
		if (adapterOf(lv).getList() != null) for (APP_bean b : adapterOf(lv).getList()) names.add(b.getPackageName());
		return names;
	}

	@Test
	public void userAppsUninstallAsksOncePerCheckedAppAndDropsRemovedOnes() throws Exception {
		// Three user apps must appear on the first page only; checking two shows the count on the
		// button, and after one is removed a restart drops it while the cancelled one stays.
		String one = "com.tallania.testapp.one", two = "com.tallania.testapp.two", keep = "com.tallania.testapp.kep";
		install(one, false, apk(one));
		install(two, false, apk(two));
		install(keep, false, apk(keep));
		ActivityController<UninstallActivity> c = Robolectric.buildActivity(UninstallActivity.class).setup();
		ViewPager pager = c.get().findViewById(R.id.uninstall_viewpager);
		// Child 0 is the user list and child 1 the system list; both must exist before either is
		// read.
		await(() -> pager.getChildCount() == 2);
		ListView users = (ListView) pager.getChildAt(0);
		assertTrue(packages(users).containsAll(List.of(one, two, keep)));
		assertFalse(packages((ListView) pager.getChildAt(1)).contains(one));
		assertEquals(packages(users).size(), users.getAdapter().getCount());// no advert rows without an advert server

		Button button = c.get().findViewById(R.id.uninstall_button);
		click(users, one);
		click(users, two);
		// The button text carries the checked count, here 2.
		await(() -> "卸载(已选2个)".contentEquals(button.getText()));
		button.performClick();
		await(() -> "卸载".contentEquals(button.getText()));
		// Sorted because the two delete requests may start in either order; startedWith also
		// clears them.
		assertEquals(List.of("package:" + one, "package:" + two),
				startedWith(Intent.ACTION_DELETE).stream().map(i -> i.getDataString()).sorted().toList());

		shadowOf(pm).deletePackage(one);// the user confirmed the first, cancelled the second
		// The screen is taken through stop and restart so it reads the packages again; the list
		// loses the removed app only after that.
		c.pause().stop().restart().start().resume();
		await(() -> !packages(users).contains(one));
		assertTrue(packages(users).containsAll(List.of(two, keep)));
	}

	@Test
	public void systemAppRemovalBacksUpFirstThenFreezesThroughRoot() throws Exception {
		String sys = "com.tallania.testapp.sys";
		File file = apk(sys);
		install(sys, true, file);
		ActivityController<UninstallActivity> c = Robolectric.buildActivity(UninstallActivity.class).setup();
		ViewPager pager = c.get().findViewById(R.id.uninstall_viewpager);
		await(() -> pager.getChildCount() == 2);
		// Selects the second page, where the FLAG_SYSTEM app is listed.
		pager.setCurrentItem(1);
		ListView system = (ListView) pager.getChildAt(1);
		click(system, sys);
		c.get().findViewById(R.id.uninstall_button).performClick();// no root: the su stand-in refuses
		await(() -> "卸载失败，请允许本应用获取root权限".equals(ShadowToast.getTextOfLatestToast()));
		// The APK was copied into the bin byte for byte even though the freeze failed, so the
		// backup happens before the root step.
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(bin, "system_" + sys + ".apk").toPath()));
		// Without root the package stays enabled.
		assertTrue(pm.getApplicationInfo(sys, 0).enabled);
		system.getChildAt(0).performClick();// the header: go and get root
		assertEquals(RootAdvert.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		File log = grantRoot();
		click(system, sys);
		// Counting toasts before the click lets the wait tell a new toast from the earlier failure
		// toast, whatever its text.
		int shown = ShadowToast.shownToastCount();
		c.get().findViewById(R.id.uninstall_button).performClick();
		// With root the command sent is pm disable, not an uninstall, and a toast reports the
		// result.
		await(() -> logged(log, "pm disable " + sys) && ShadowToast.shownToastCount() > shown);

		click(system, sys);
		shadowOf(pm).deletePackage(sys);// gone before its removal runs
		c.get().findViewById(R.id.uninstall_button).performClick();
		await(() -> "卸载成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void recycleBinRestoresAndDeletes() throws Exception {
		// The bin is filled directly: a user APK named by its package and a system one with the
		// system_ prefix.
		bin.mkdirs();
		File user = new File(bin, "com.tallania.testapp.one.apk"), system = new File(bin, "system_com.tallania.testapp.sys.apk");
		Files.copy(apk("com.tallania.testapp.one").toPath(), user.toPath());
		Files.copy(apk("com.tallania.testapp.sys").toPath(), system.toPath());
		Dustbin_Activity a = Robolectric.buildActivity(Dustbin_Activity.class).setup().get();
		ListView lv = a.findViewById(R.id.dustbin_listview);
		await(() -> lv.getAdapter().getCount() == 2);
		// The list order is not fixed, so u is the row holding the user APK and 1 - u the system
		// one.
		int u = ((APP_bean) lv.getAdapter().getItem(0)).getNamePAK().equals(user.getPath()) ? 0 : 1;
		lv.performItemClick(null, u, u);
		a.recovery_button_click(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The restore finishes later, so the test waits for the started activity before reading
		// it.
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		// A user app is restored by opening its file, with no root needed.
		assertEquals(Uri.fromFile(user), shadowOf(app).getNextStartedActivity().getData());
		await(() -> "false".equals(((APP_bean) lv.getAdapter().getItem(u)).getIfSelect()));// the list was read again

		File log = grantRoot();
		lv.performItemClick(null, 1 - u, 1 - u);
		a.recovery_button_click(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> lv.getAdapter().getCount() == 1);// installed through root, then (box checked) out of the bin
		assertTrue(logged(log, "pm install -r " + system.getPath()));
		assertFalse(system.exists());

		// Row 0 is now the user APK, the only one left.
		lv.performItemClick(null, 0, 0);
		a.completely_remove_button(null);
		await(() -> lv.getAdapter().getCount() == 0);
		assertFalse(user.exists());
	}

	@Test
	public void sameKindCleanUninstallsCheckedDuplicatesAndOffersTheRecommendedApp() throws Exception {
		// Two browser packages fill the first group with two children; their files are three bytes
		// rather than built APKs.
		String[] browsers = { "com.UCMobile", "com.tencent.mtt" };
		for (String b : browsers) {
			File f = tmp.newFile(b + ".apk");
			Files.write(f.toPath(), new byte[] { 1, 2, 3 });
			install(b, false, f);
		}
		ActivityController<APKClear> controller = Robolectric.buildActivity(APKClear.class).setup();
		APKClear a = controller.get();
		ExpandableListView lv = a.findViewById(R.id.apkclear_expandlistview);
		// The screen lists seven groups once its scan has finished.
		await(() -> lv.getExpandableListAdapter().getGroupCount() == 7);
		assertEquals(2, lv.getExpandableListAdapter().getChildrenCount(0));
		lv.expandGroup(0);
		// With group 0 expanded the flat positions are 0 for its header and 1 and 2 for its
		// children, so 2 is the second browser.
		lv.performItemClick(null, 2, 2);// browsers' second child
		assertEquals("卸载(已选1个)", ((TextView) a.findViewById(R.id.apkclear_button)).getText().toString());
		a.apkclear_uninstall(null);
		assertEquals(List.of(Uri.parse("package:com.tencent.mtt")), startedWith(Intent.ACTION_DELETE).stream().map(Intent::getData).toList());
		// The uninstall also copies the APK into the bin under its package name.
		assertTrue(new File(bin, "com.tencent.mtt.apk").exists());

		// The flat position of group 2 is computed because group 0 is expanded above it: header 0,
		// children 1 and 2, group 1 at 3, group 2 at 4.
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 2);// security: none
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the positive button queued before the started
		// service is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(DownService.class.getName(), download.getComponent().getClassName());
		assertEquals("360手机卫士", download.getStringExtra("name"));
		assertEquals("http://downloads.example/apkclear/com.qihoo360.mobilesafe.apk", download.getStringExtra("url"));

		File done = new File(bin, "downAPP/360手机卫士.apk");// where DownService saves it
		done.getParentFile().mkdirs();
		Files.write(done.toPath(), new byte[] { 1 });
		// With the file present the same click opens it with ACTION_VIEW instead of offering the
		// download again.
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(2)), 2);
		assertEquals(Uri.fromFile(done), startedWith(Intent.ACTION_VIEW).get(0).getData());

		// the browser is gone; the screen comes back and shows its groups while its rescan runs (held at
		// the package query) and after it
		shadowOf(pm).removeResolveInfosForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), "com.tencent.mtt");
		// ShadowPackageManager's lock is a static field, read with a null receiver; holding it
		// blocks the rescan at its package query so the test can see what the screen shows
		// meanwhile.
		Field lock = ShadowPackageManager.class.getDeclaredField("lock");
		lock.setAccessible(true);
		synchronized (lock.get(null)) {
			// The restart starts the rescan; the 200 ms sleep lets it reach the held lock, and the
			// old seven groups with two browsers must still be shown.
			controller.pause().stop().restart().resume();
			Thread.sleep(200);
			assertEquals(7, lv.getExpandableListAdapter().getGroupCount());
			assertEquals(2, lv.getExpandableListAdapter().getChildrenCount(0));
		}
		await(() -> lv.getExpandableListAdapter().getChildrenCount(0) == 0);// one browser left
		assertEquals(7, lv.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void afterUninstallPromptOpensJunkClean() {
		// The pkglable extra supplies the app name put into the prompt.
		TempActivity a = Robolectric.buildActivity(TempActivity.class,
				new Intent(app, TempActivity.class).putExtra("pkglable", "测试应用")).setup().get();
		assertEquals("测试应用已卸载，是否清理它留下的残留文件？", ((TextView) a.findViewById(R.id.temp_text)).getText().toString());
		a.findViewById(R.id.temp_ok).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Introductory_page.class.getName(), next.getComponent().getClassName());
		// Confirming opens Introductory_page with targetFlag 1 and closes the prompt.
		assertEquals(1, next.getIntExtra("targetFlag", 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void personalApplicationListsSortsAndUninstalls() throws Exception {
		// Installed in reverse order so the name sort has something to change.
		for (String p : new String[] { "com.tallania.testapp.two", "com.tallania.testapp.one" }) install(p, false, apk(p));
		Personal_application a = Robolectric.buildActivity(Personal_application.class,
				new Intent(app, Personal_application.class).putExtra("ifPersonal", false)).setup().get();
		ListView lv = a.findViewById(R.id.persional_application_listview);
		await(() -> packages(lv).contains("com.tallania.testapp.one"));
		a.name_sort(null);
		List<String> names = packages(lv);
		assertTrue(names.indexOf("com.tallania.testapp.one") < names.indexOf("com.tallania.testapp.two"));
		int one = names.indexOf("com.tallania.testapp.one");
		lv.performItemClick(null, one, one);
		// Selection is kept on the bean as the string true, not a boolean.
		assertEquals("true", adapterOf(lv).getList().get(one).getIfSelect());
		a.uninstall_button_click(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirm handler's work shows up in the started intents only after the looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("package:com.tallania.testapp.one"),
				startedWith(Intent.ACTION_DELETE).stream().map(i -> i.getDataString()).toList());
	}

	@Test
	public void sameKindGroupWhoseOnlyAppWasUninstalledStillShows() throws Exception {
		// The single app gets a one-byte file; install labels it with the text after the last dot,
		// and that label heads group 0 while it is installed.
		File f = tmp.newFile("com.UCMobile.apk");
		Files.write(f.toPath(), new byte[] { 1 });
		install("com.UCMobile", false, f);
		APKClear a = Robolectric.buildActivity(APKClear.class).setup().get();
		ExpandableListView lv = a.findViewById(R.id.apkclear_expandlistview);
		await(() -> lv.getExpandableListAdapter().getGroupCount() == 7);
		assertEquals("UCMobile", ((TextView) lv.getExpandableListAdapter().getGroupView(0, false, null, lv).findViewById(R.id.go)).getText().toString());
		shadowOf(pm).removePackage("com.UCMobile");// gone while the screen shows it: the row is drawn again
		// Redrawing the row after the removal shows the category name in place of the app's label.
		assertEquals("浏览器", ((TextView) lv.getExpandableListAdapter().getGroupView(0, false, null, lv).findViewById(R.id.go)).getText().toString());
	}
}
