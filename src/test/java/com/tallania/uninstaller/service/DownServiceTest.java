/*
 * Runs DownService against a local HttpServer. The service is created and started with the URL,
 * file name and notification title as extras, and the tests then poll the shadow
 * NotificationManager until the download's notification stops being ongoing. A successful fetch
 * must land in /sdcard/quyu/downAPP under the given name with exactly the served bytes and open
 * the package installer; a 404 must leave neither that file nor a .tmp file and start nothing.
 * tearDown removes the file and the two folders, each only if empty.
 */
package com.tallania.uninstaller.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

/** Uninstall: DownService fetches from a local server into /sdcard/quyu/downAPP. */
@RunWith(RobolectricTestRunner.class)
public class DownServiceTest {
	/**
	 * setUp fills it with the low byte of each index, so a truncated or shuffled copy would not
	 * match.
	 */
	private final byte[] body = new byte[50000];
	private HttpServer server;
	private Application app;
	private final File file = new File("/sdcard/quyu/downAPP/测试应用.apk");

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < body.length; i++) body[i] = (byte) i;
		// Port 0 lets the system choose a free port, read back in start; only /app.apk is served,
		// so other paths get HttpServer's 404.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", ex -> {
			// A fixed length of 50000 is announced so the client knows where the body ends.
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) { out.write(body); }
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
		file.delete();
		new File("/sdcard/quyu/downAPP").delete();
		new File("/sdcard/quyu").delete();
	}

	private void start(String path) {
		Intent i = new Intent(app, DownService.class);
		i.putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
		i.putExtra("name", "测试应用");
		i.putExtra("noticName", "测试应用");
		i.putExtra("ifShowView", "true");
		// create followed by startCommand mirrors a startService call; the download finishes
		// later, so the tests poll for its results.
		Robolectric.buildService(DownService.class, i).create().startCommand(0, 1);
	}

	/** The text of the download's notification once it is no longer ongoing, or null after 10 s. */
	private String finishedNotificationText() throws InterruptedException {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int t = 0; t < 200; t++) {
			List<Notification> all = shadowOf(nm).getAllNotifications();
			// Only the first notification is checked; a cleared FLAG_ONGOING_EVENT marks the
			// download as over, and each miss waits 50 ms, for up to 200 tries.
			if (!all.isEmpty() && (all.get(0).flags & Notification.FLAG_ONGOING_EVENT) == 0)
				return all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void downloadsFileNotifiesAndOpensInstaller() throws Exception {
		start("/app.apk");
		Intent install = null;
		// The loop's update step sleeps, so this polls the started activities for up to about 10
		// s.
		for (int t = 0; t < 200 && install == null; t++, Thread.sleep(50))
			install = shadowOf(app).getNextStartedActivity();
		assertNotNull(install);
		assertEquals("下载完成，点击安装", finishedNotificationText());
		assertArrayEquals(body, Files.readAllBytes(file.toPath()));
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void failedDownloadLeavesNoFile() throws Exception {
		start("/missing.apk");
		assertEquals("下载失败", finishedNotificationText());
		assertFalse(file.exists());
		// The .tmp name is checked too, so a partial download must not be left behind.
		assertFalse(new File(file.getPath() + ".tmp").exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
