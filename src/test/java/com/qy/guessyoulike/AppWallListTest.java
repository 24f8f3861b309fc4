/*
 * Exercises the wall's list screen and LoaderAdapter under Robolectric against a local WallServer:
 * each test sets the server's page, starts the activity and pumps the main looper with
 * WallServer.waitFor until background loads land, then checks rows, labels, started intents and
 * threads.
 */
package com.qy.guessyoulike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qy.guessyoulike.bean.BaseItem;
import com.qy.guessyoulike.download.StorageUtils;
import com.qy.guessyoulike.download.UpdateUiReceiver;
import com.qy.lick.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

/** The wall's list, paged from the server, and its install and open buttons. */
@RunWith(RobolectricTestRunner.class)
public class AppWallListTest {

	private static final String INSTALLED = "com.example.installed";

	/**
	 * Adds INSTALLED to the shadow package manager with an activity filtering MAIN and LAUNCHER,
	 * so a launch intent for the package resolves to INSTALLED.Main.
	 */
	private void install(Application app) {
		PackageInfo info = new PackageInfo();
		info.packageName = INSTALLED;
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.installPackage(info);
		ComponentName main = new ComponentName(INSTALLED, INSTALLED + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
	}

	private static String label(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)// pictures decoded as the device does
	public void wallListsTheServersPageWithEachItemsAction() throws Exception {
		// Installed before the activity starts, so the third item's row is expected to offer 打开
		// (open).
		install(RuntimeEnvironment.getApplication());
		try (WallServer server = new WallServer()) {
			BaseItem fresh = WallServer.item("101", "Notes", "com.example.notes");
			fresh.Img = "http://icons.example/icon.png";
			BaseItem downloaded = WallServer.item("102", "Radio", "com.example.radio");
			new File(StorageUtils.FILE_ROOT).mkdirs();
			// A file named PName@#@Version.apk in FILE_ROOT, here Radio@#@1.0.apk, marks Radio as
			// downloaded, so its row is expected to offer 安装 (install).
			new File(StorageUtils.FILE_ROOT + "Radio@#@1.0.apk").createNewFile();
			server.page = WallServer.page(fresh, downloaded, WallServer.item("103", "Mine", INSTALLED));

			CaiNiXiHuanMainActivity activity = Robolectric.buildActivity(CaiNiXiHuanMainActivity.class).setup().get();
			ListView list = activity.findViewById(R.id.listview);
			// Loading happens off the main thread; waitFor keeps idling the main looper until the
			// adapter holds all three items.
			WallServer.waitFor(() -> list.getAdapter().getCount() == 3);

			// The server records method and query; the list is expected by POST with pi=1 in the
			// query, and the message shows the request on failure.
			assertTrue(server.listRequest, server.listRequest.startsWith("POST ") && server.listRequest.contains("pi=1"));
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("Notes", label(row, R.id.tv_new_tips));
			// its icon, loaded and cached as a file, shows in the row
			ImageView icon = row.findViewById(R.id.iv_new_image);
			// Only the server's icon PNG is 13 pixels wide, so this proves the row shows the
			// downloaded picture.
			WallServer.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == WallServer.ICON_WIDTH);
			// FileSize "0.06" is shown with MB appended; Downcount 25999 becomes 2万, whole
			// ten-thousands with the remainder dropped.
			assertEquals("0.06MB", label(row, R.id.tv_new_filesize));
			assertEquals("2万人下载", label(row, R.id.tv_new_downcount));
			assertEquals("下载", label(row, R.id.tv_new_download));
			assertEquals("安装", label(list.getAdapter().getView(1, null, list), R.id.tv_new_download));
			assertEquals("打开", label(list.getAdapter().getView(2, null, list), R.id.tv_new_download));
		}
	}

	@Test
	public void withNoAnswerTheWallOpensEmptyAndBackCloses() throws Exception {
		try (WallServer server = new WallServer()) {
			server.page = null;
			CaiNiXiHuanMainActivity activity = Robolectric.buildActivity(CaiNiXiHuanMainActivity.class).setup().get();
			WallServer.waitFor(() -> server.listRequest != null);
			// The sleep gives the failed response time to be handled off the main thread; waitFor
			// with an always-true condition then idles the main looper once so posted work runs
			// before the count is read.
			Thread.sleep(200);
			WallServer.waitFor(() -> true);
			assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
			activity.findViewById(R.id.fanHui_textv_id).performClick();
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void aFetchedPageJoinsTheListOnTheMainThread() throws Exception {
		try (WallServer server = new WallServer()) {
			server.page = WallServer.page(WallServer.item("101", "Notes", "com.example.notes"));
			CaiNiXiHuanMainActivity activity = Robolectric.buildActivity(CaiNiXiHuanMainActivity.class).setup().get();
			WallServer.waitFor(() -> activity.getList().size() == 1);

			// the next page, as scrolling to the end fetches it
			Thread next = activity.new MyThread();
			next.start();
			next.join(15000);
			// fetched, but the list the adapter reads is unchanged until the main thread takes the page
			assertEquals(1, activity.getList().size());
			// The server returns the same one-item page again, so once the main thread appends it
			// the list holds two.
			WallServer.waitFor(() -> activity.getList().size() == 2);
		}
	}

	@Test
	public void closingTheWallLetsGoOfItsAdapterAndStopsItsTimer() throws Exception {
		try (WallServer server = new WallServer()) {
			Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
			ActivityController<CaiNiXiHuanMainActivity> controller = Robolectric.buildActivity(CaiNiXiHuanMainActivity.class).setup();
			ListAdapter adapter = ((ListView) controller.get().findViewById(R.id.listview)).getAdapter();
			assertTrue(UpdateUiReceiver.getInstance().adapters.contains(adapter));
			List<Thread> timers = new ArrayList<Thread>();
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// java.util.Timer names its thread Timer- and a number, so one new such thread
				// means the activity started exactly one Timer.
				if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
					timers.add(thread);
				}
			}
			assertEquals(1, timers.size());

			// Destroying is expected to unregister the adapter from UpdateUiReceiver and end the
			// timer's thread within the 5 s join.
			controller.pause().stop().destroy();
			assertFalse(UpdateUiReceiver.getInstance().adapters.contains(adapter));
			timers.get(0).join(5000);
			assertFalse(timers.get(0).isAlive());
		}
	}

	@Test
	public void installOpensTheInstallerOnTheDownloadAndOpenStartsTheApp() {
		Application app = RuntimeEnvironment.getApplication();
		install(app);
		BaseItem downloaded = WallServer.item("102", "Radio", "com.example.radio");
		// Statuses are set directly with no server or activity; the first row's click is expected
		// to open the package installer and the second's to launch the installed app.
		downloaded.status = 1;
		BaseItem installed = WallServer.item("103", "Mine", INSTALLED);
		installed.status = 11;
		LoaderAdapter adapter = new LoaderAdapter(new ArrayList<BaseItem>(Arrays.asList(downloaded, installed)), app);

		adapter.getView(0, null, null).findViewById(R.id.tv_new_download).performClick();
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(StorageUtils.FILE_ROOT + "Radio@#@1.0.apk", installer.getData().getPath());

		adapter.getView(1, null, null).findViewById(R.id.tv_new_download).performClick();
		assertEquals(INSTALLED + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
