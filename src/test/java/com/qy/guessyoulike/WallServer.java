package com.qy.guessyoulike;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qy.guessyoulike.bean.BaseItem;
import com.qy.guessyoulike.download.StorageUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.channels.FileLock;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The wall's server for tests, on 127.0.0.1 only: the JVM's HTTP proxy setting sends the code's
 * own URLs here. It answers list pages (a null page with an error), serves an icon and one APK (failing once when asked), held after its first half until
 * release() when slow, and continued from a Range request, which is served while the held
 * answer waits. FILE_ROOT is one folder for every JVM on the machine: a server holds a lock on it
 * from its start to close(), so test runs in other worktrees don't write or delete its files.
 */
public class WallServer implements AutoCloseable {

	public static final int ICON_WIDTH = 13;
	public final byte[] apk = new byte[64 * 1024];
	public volatile String page = "[]";
	public volatile String listRequest;
	public volatile String range;
	public volatile boolean slow;
	public volatile boolean fail;
	private final CountDownLatch gate = new CountDownLatch(1);
	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final FileLock lock;

	public WallServer() throws Exception {
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 31 + i / 256);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/get/ModelCase.aspx", exchange -> {
			listRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery();
			if (page == null) {
				send(exchange, 500, new byte[0], 0);
			} else {
				send(exchange, 200, page.getBytes("UTF-8"), 0);
			}
		});
		server.createContext("/api/get/down.ashx", this::download);
		// an icon ICON_WIDTH pixels wide
		ByteArrayOutputStream icon = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(ICON_WIDTH, 9, BufferedImage.TYPE_INT_RGB), "png", icon);
		server.createContext("/icon.png", exchange -> send(exchange, 200, icon.toByteArray(), 0));
		server.setExecutor(pool);
		lock = new RandomAccessFile(new File(System.getProperty("java.io.tmpdir"), "cainixihuan.lock"), "rw")
				.getChannel().lock();
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private void download(HttpExchange exchange) {
		try {
			if (fail) {
				fail = false;
				send(exchange, 500, new byte[0], 0);
				return;
			}
			range = exchange.getRequestHeaders().getFirst("Range");
			if (range != null) {
				int from = Integer.parseInt(range.replaceAll("\\D", ""));
				exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
				send(exchange, 206, apk, from);
				return;
			}
			exchange.sendResponseHeaders(200, apk.length);
			OutputStream out = exchange.getResponseBody();
			out.write(apk, 0, apk.length / 2);
			out.flush();
			if (slow) {
				gate.await(20, TimeUnit.SECONDS);
			}
			out.write(apk, apk.length / 2, apk.length - apk.length / 2);
			out.close();
		} catch (Exception e) {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int code, byte[] body, int from) throws java.io.IOException {
		exchange.sendResponseHeaders(code, body.length - from);
		OutputStream out = exchange.getResponseBody();
		out.write(body, from, body.length - from);
		out.close();
	}

	public void release() {
		gate.countDown();
	}

	@Override
	public void close() {
		release();
		server.stop(0);
		pool.shutdown();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		File root = new File(StorageUtils.FILE_ROOT);
		File[] files = root.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		root.delete();
		root.getParentFile().delete();
		try {
			lock.channel().close();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static BaseItem item(String pid, String name, String packageName) {
		BaseItem item = new BaseItem();
		item.Pid = pid;
		item.PName = name;
		item.PackageName = packageName;
		item.Img = "";
		item.FileSize = "0.06";
		item.Version = "1.0";
		item.Description = name + " app";
		item.Downcount = "25999";
		item.Xingji = 4;
		return item;
	}

	/** A page as the server sends it: one object a BaseItem, keyed by the field names. */
	public static String page(BaseItem... items) throws Exception {
		JSONArray array = new JSONArray();
		for (BaseItem item : items) {
			array.put(new JSONObject().put("Pid", item.Pid).put("PName", item.PName)
					.put("PackageName", item.PackageName).put("Img", item.Img).put("FileSize", item.FileSize)
					.put("Version", item.Version).put("Description", item.Description)
					.put("Downcount", item.Downcount).put("Xingji", item.Xingji));
		}
		return array.toString();
	}

	/** Runs the main looper until the condition holds, for at most 15 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
