/*
 * Runs a row's download button end to end under Robolectric: the click starts a service intent
 * that deliver() hands, as a parcelled copy, to a created DownloadService, which downloads from a
 * local WallServer into FILE_ROOT. setUp clears DownloadManager's static field and
 * UpdateViewHolder's list, and records each type relayed on SECOND_RECEIVER_ACTION; tests then
 * wait on item.status, notifications and file size while the server holds, fails or resumes.
 */
package com.qy.guessyoulike.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.qy.guessyoulike.LoaderAdapter;
import com.qy.guessyoulike.WallServer;
import com.qy.guessyoulike.bean.BaseItem;
import com.qy.guessyoulike.util.Contant;
import com.qy.lick.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A row's button through DownloadService, DownloadManager and DownReceiverService. Commands reach
 * the service as the system delivers them: as copies made through a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWallDownloadTest {

	private Application app;
	private WallServer server;
	private ServiceController<DownloadService> downloadService;
	private BaseItem item;
	private LoaderAdapter adapter;
	/**
	 * Each relayed broadcast's type extra, -1 when absent, in arrival order.
	 */
	private final List<Integer> relayed = Collections.synchronizedList(new ArrayList<Integer>());

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Nulls the private static downloadManager field, dropping whatever instance an earlier
		// test left there.
		Field manager = DownloadManager.class.getDeclaredField("downloadManager");
		manager.setAccessible(true);
		manager.set(null, null);
		UpdateViewHolder.getInstance().getDownLoad().clear();
		server = new WallServer();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				relayed.add(intent.getIntExtra("type", -1));
			}
		}, new IntentFilter(Contant.SECOND_RECEIVER_ACTION));
		Robolectric.buildService(DownReceiverService.class).create();
		downloadService = Robolectric.buildService(DownloadService.class).create();
		item = WallServer.item("201", "Chess", "com.example.chess");
		List<BaseItem> list = new ArrayList<BaseItem>();
		list.add(item);
		adapter = new LoaderAdapter(list, app);
	}

	@After
	public void tearDown() {
		// close also deletes FILE_ROOT's files and folder and releases the shared lock, so no APK
		// survives into the next test.
		server.close();
		UpdateViewHolder.getInstance().getDownLoad().clear();
	}

	private File apk() {
		return new File(StorageUtils.FILE_ROOT + "Chess@#@1.0.apk");
	}

	private View button() {
		return adapter.getView(0, null, null).findViewById(R.id.tv_new_download);
	}

	/** Hands the service the next command started, as a copy. */
	private void deliver(Intent intent) {
		// A Parcel round trip yields a separate Intent whose BaseItem extra is a new object, so
		// the service's changes to it do not reach the test's item directly; the class loader lets
		// that extra be rebuilt.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		copy.setExtrasClassLoader(BaseItem.class.getClassLoader());
		downloadService.withIntent(copy).startCommand(0, 1);
	}

	private void clickRow() {
		button().performClick();
		// The click is expected to have started a service; that intent is taken from the shadow
		// application and delivered.
		deliver(shadowOf(app).getNextStartedService());
	}

	/**
	 * Builds a SERVICE_ACTION intent with the type and this test's item under resolve, delivered
	 * as a copy like a click.
	 */
	private void command(int type) {
		Intent intent = new Intent(Contant.SERVICE_ACTION);
		intent.putExtra("type", type);
		intent.putExtra("resolve", item);
		deliver(intent);
	}

	/** The number of thread pools made so far: each numbers its threads' names with the next. */
	private static int poolsMade() {
		// The default factory numbers pools from a static counter, and this call makes a factory
		// itself, taking the next number; so two calls with no pools made between them differ by
		// exactly one.
		return Integer.parseInt(Executors.defaultThreadFactory().newThread(null).getName().split("-")[1]);
	}

	private boolean notified() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification("201".hashCode()) != null;
	}

	@Test
	public void downloadWritesTheApkWithProgressAndOpensTheInstaller() throws Exception {
		clickRow();
		WallServer.waitFor(() -> item.status == 1);

		assertArrayEquals(server.apk, Files.readAllBytes(apk().toPath()));
		assertEquals(Integer.valueOf(6), relayed.get(0));
		assertTrue(relayed.toString(), relayed.contains(0));
		assertEquals(Integer.valueOf(1), relayed.get(relayed.size() - 1));
		assertFalse(UpdateViewHolder.getInstance().getDownLoad().contains(item));
		WallServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(apk().getCanonicalPath(), new File(installer.getData().getPath()).getCanonicalPath());
		assertEquals("安装", ((TextView) button()).getText().toString());
	}

	@Test
	public void waitingQueuesOnceAndPauseThenContinueFinishesTheFile() throws Exception {
		// slow makes the server send half the APK, 32768 of 65536 bytes, then hold until release()
		// or 20 s.
		server.slow = true;
		clickRow();
		assertEquals("等待中", ((TextView) button()).getText().toString());
		// A second click while waiting must not add the task again, so the total stays 1.
		clickRow();
		assertEquals(1, DownloadManager.getInstance(app).getTotalTaskCount());

		// Paused once the file holds all the server sends before release(): nothing more can come.
		WallServer.waitFor(() -> item.status == 0 && notified() && apk().length() == server.apk.length / 2);
		// Type 3 is expected to pause the task: its notification goes, the button reads 继续
		// (continue) and the partial file stays.
		command(3);
		WallServer.waitFor(() -> item.status == 3);
		assertFalse(notified());
		assertEquals(1, DownloadManager.getInstance(app).getPausingTaskCount());
		assertEquals(0, DownloadManager.getInstance(app).getDownloadingTaskCount());
		assertEquals("继续", ((TextView) button()).getText().toString());
		long kept = apk().length();
		assertTrue("kept " + kept, kept > 0 && kept < server.apk.length);

		clickRow();
		WallServer.waitFor(() -> item.status == 1);
		// Continuing sends a Range from the kept length; with 32768 bytes kept the server records
		// bytes=32768- and answers 206 with the remaining 32768.
		assertEquals("bytes=" + kept + "-", server.range);
		assertArrayEquals(server.apk, Files.readAllBytes(apk().toPath()));
	}

	@Test
	public void aFailedDownloadShowsRetryWhichFetchesItAgain() throws Exception {
		// fail makes only the next APK request answer 500, so the retry gets the whole file.
		server.fail = true;
		clickRow();
		WallServer.waitFor(() -> item.status == 9);
		assertFalse(notified());
		assertEquals("重试", ((TextView) button()).getText().toString());

		clickRow();
		WallServer.waitFor(() -> item.status == 1);
		assertArrayEquals(server.apk, Files.readAllBytes(apk().toPath()));
	}

	@Test
	public void withoutAnSdCardNothingIsQueued() {
		// With storage reported removed, the click is expected to show the 未发现SD卡 (no SD card
		// found) toast and queue nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		clickRow();
		assertEquals("未发现SD卡", ShadowToast.getTextOfLatestToast());
		assertEquals(0, DownloadManager.getInstance(app).getTotalTaskCount());
	}

	@Test
	public void deleteStopsTheDownloadAndRemovesItsFile() throws Exception {
		server.slow = true;
		clickRow();
		WallServer.waitFor(() -> item.status == 0 && notified());
		assertTrue(apk().exists());

		// Type 4 is expected to stop the download, delete its partial file and clear its
		// notification; its relay on SECOND_RECEIVER_ACTION marks when that is done.
		command(4);
		WallServer.waitFor(() -> relayed.contains(4));
		assertFalse(apk().exists());
		assertFalse(notified());
		assertEquals(0, DownloadManager.getInstance(app).getTotalTaskCount());
	}

	@Test
	public void closingPausesEveryRunningAndWaitingDownload() throws Exception {
		server.slow = true;
		List<BaseItem> items = new ArrayList<BaseItem>();
		for (int i = 0; i < 4; i++) {
			items.add(WallServer.item("30" + i, "Game" + i, "com.example.game" + i));
		}
		LoaderAdapter rows = new LoaderAdapter(items, app);
		for (int i = 0; i < 4; i++) {
			rows.getView(i, null, null).findViewById(R.id.tv_new_download).performClick();
			deliver(shadowOf(app).getNextStartedService());
		}
		DownloadManager manager = DownloadManager.getInstance(app);
		// With the server holding, the first two items are expected to be running and the other
		// two queued.
		WallServer.waitFor(() -> items.get(0).status == 0 && items.get(1).status == 0 && manager.getQueueTaskCount() == 2);

		// Type 7 is expected to pause running and queued tasks alike: all four end in status 3 and
		// are counted as pausing.
		command(7);
		WallServer.waitFor(() -> true);
		List<Integer> statuses = new ArrayList<Integer>();
		for (BaseItem each : items) {
			statuses.add(each.status);
		}
		assertEquals("[3, 3, 3, 3]", statuses.toString());
		assertEquals(4, manager.getPausingTaskCount());
		assertEquals(0, manager.getDownloadingTaskCount() + manager.getQueueTaskCount());
	}

	@Test
	public void downloadsShareTheManagersThreadPool() throws Exception {
		int pools = poolsMade();
		for (int i = 0; i < 2; i++) {
			clickRow();
			WallServer.waitFor(() -> item.status == 1);
			// Resetting status and deleting the APK lets the second click download it again from
			// the start.
			item.status = -1;
			apk().delete();
		}
		assertEquals(pools + 1, poolsMade());
	}
}
