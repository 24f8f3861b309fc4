package com.tallania.uninstaller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start, not a test (README "Start": mvn -q -B test -Pstart [-Dscreen=CLASS]). It starts the
 * manifest's launcher activity, or the screen named by -Dscreen, in Robolectric, then each
 * activity that a screen starts, in turn. Each screen shown is drawn to target/screens/NN-Name.png
 * and its visible texts are printed. Activities that are not in the build are named and skipped.
 * The device's memory and storage figures are this machine's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the vendor's servers do not exist here: HTTP goes to a closed port on this machine
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		hostFigures(app);
		String screen = System.getProperty("screen", "");
		Deque<Intent> queue = new ArrayDeque<Intent>();
		queue.add(screen.isEmpty()
				? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, screen));
		File dir = new File("target/screens");
		dir.mkdirs();
		Set<String> seen = new HashSet<String>();
		int n = 0;
		while (!queue.isEmpty()) {
			Intent intent = queue.poll();
			ComponentName c = intent.getComponent();
			if (c == null) {
				System.out.println("-> " + intent.getAction() + ": no screen of this app");
				continue;
			}
			if (!seen.add(c.getClassName())) {
				continue;
			}
			Class<?> cls;
			try {
				cls = Class.forName(c.getClassName());
			} catch (ClassNotFoundException e) {
				System.out.println("-> " + c.getClassName() + ": not in the build");
				continue;
			}
			System.out.println("== " + c.getClassName());
			Activity a;
			try {
				a = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
				settle();
			} catch (Throwable t) {
				System.out.println("   failed: " + t);
				continue;
			}
			if (((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() == 0) {
				System.out.println("   shows nothing" + (a.isFinishing() ? ", closed itself" : ""));
			} else {
				File png = new File(dir, String.format("%02d-%s.png", ++n, cls.getSimpleName()));
				draw(a.getWindow().getDecorView(), png);
				System.out.println("   " + png + (a.isFinishing() ? ", then closed itself" : ""));
				printTexts(a.getWindow().getDecorView());
			}
			Intent next;
			while ((next = shadowOf(app).getNextStartedService()) != null) {
				System.out.println("   service " + next.getComponent().getClassName());
			}
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				queue.add(next);
			}
		}
	}

	/** The device's figures are this machine's: its memory, and its disk as the storage. */
	private static void hostFigures(Application app) throws Exception {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
			if (line.startsWith("MemTotal:")) {
				memory.totalMem = Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
			} else if (line.startsWith("MemAvailable:")) {
				memory.availMem = Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
			}
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		File disk = new File(".");
		int block = ShadowStatFs.BLOCK_SIZE;
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) (disk.getTotalSpace() / block),
				(int) (disk.getFreeSpace() / block), (int) (disk.getUsableSpace() / block));
	}

	/** Lets the screen's workers post their results: the main looper runs for a while. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	private static void draw(View decor, File png) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void printTexts(View v) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			System.out.println("   | " + ((TextView) v).getText());
		}
		if (v instanceof WebView && v.isShown()) {
			System.out.println("   | (web page) " + shadowOf((WebView) v).getLastLoadedUrl());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
