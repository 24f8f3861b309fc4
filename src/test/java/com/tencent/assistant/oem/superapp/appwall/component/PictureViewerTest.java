/*
 * Starts ShowPictureActivity with a host's extras, pointing at three PNGs served by a local
 * HttpServer. The test drives the viewer by sending touch events to its pager and picture and by
 * drawing the decor view into a bitmap. waitForPicture and drawFor advance the main looper between
 * frames and sleep in real time, so the picture downloads can arrive. A second test draws the
 * rotating loading icon and follows its background thread across detach and attach.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.oem.superapp.appwall.activity.pictureprocessor.RotatingProgressBar;
import com.tencent.assistant.oem.superapp.appwall.activity.pictureprocessor.ShowPictureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * The app wall's picture viewer as a host starts it: three pictures served from 127.0.0.1, each of
 * its own width so that the one shown tells which it is.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureViewerTest {
    /**
     * One width per picture; the array's length is also the number of indicator dots expected.
     */
    private static final int[] WIDTHS = {30, 40, 50};
    private HttpServer server;
    private ShowPictureActivity activity;
    private LoadingContainer screen;

    @Before
    public void setUp() throws Exception {
        // a fresh process: no SDK context from an earlier test
        Field context = GlobalManager.class.getDeclaredField("context");
        // The context field on the GlobalManager.self() instance would carry over from an earlier
        // test, so it is set to null by reflection.
        context.setAccessible(true);
        context.set(GlobalManager.self(), null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < WIDTHS.length; i++) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(WIDTHS[i], 20, BufferedImage.TYPE_INT_RGB), "png", png);
            final byte[] body = png.toByteArray();
            server.createContext("/pic" + i + ".png", exchange -> {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            urls.add("http://127.0.0.1:" + server.getAddress().getPort() + "/pic" + i + ".png");
        }
        server.start();
        // startPos 0 opens the first picture, thumbnails is empty, and imagePos carries the four
        // ints of the host's rect.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPictureActivity.class)
                .putStringArrayListExtra("picUrls", urls)
                .putExtra("startPos", 0)
                .putStringArrayListExtra("thumbnails", new ArrayList<String>())
                .putExtra("imagePos", new int[] {10, 100, 120, 80});
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views are laid out with a real size.
        activity = Robolectric.buildActivity(ShowPictureActivity.class, intent).setup().get();
        // The content view's only child is a LoadingContainer, whose pager and dot indicator the
        // test drives.
        screen = (LoadingContainer) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void showsSwipesAndCloses() throws Exception {
        // the first picture grows out of the host's rect, then shows at startPos
        AppWallImageView first = waitForPicture(0);
        assertEquals(WIDTHS[0], first.bitmap.getWidth());
        assertSelectedDot(0);

        // a swipe from right to left shows the next picture and moves the indicator
        TouchFixViewPager pager = screen.imageView;
        int y = pager.getHeight() / 2;
        long down = SystemClock.uptimeMillis();
        // The finger goes down at 90% of the pager's width and moves left in eight steps of 10%,
        // 10 ms apart, lifting at 10%; on a 480-pixel pager that runs from 432 down to 48.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        for (int step = 1; step <= 8; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    pager.getWidth() * (0.9f - step * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
        assertEquals(1, pager.getCurrentItem());
        assertSelectedDot(1);
        AppWallImageView second = waitForPicture(1);
        assertEquals(WIDTHS[1], second.bitmap.getWidth());

        // a tap on the picture closes the viewer: it shrinks back into the rect, then finishes
        ZoomImageView picture = second.imageView;
        long tap = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, 50, 50, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // 600 ms of looper time alone leaves the activity running; it is finishing only after
        // drawFor has drawn another 400 ms of frames, so the closing animation advances as frames
        // are drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(activity.isFinishing());
        drawFor(400);
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)// the icon drawn as the device draws it
    public void theLoadingIconIsDrawnWhileShownAndItsThreadStopsWhenDetached() throws Exception {
        RotatingProgressBar bar = new RotatingProgressBar(activity);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(bar, new ViewGroup.LayoutParams(36, 36));
        bar.setVisibility(View.VISIBLE);
        // The real-time sleep lets the bar's rotator thread run before the work it posted is
        // drained.
        Thread.sleep(250);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap frame = Bitmap.createBitmap(36, 36, Bitmap.Config.ARGB_8888);
        // The frame is exactly the bar's 36×36 size, so the pixel read at (18, 18) is its centre.
        bar.draw(new Canvas(frame));
        // the middle of the asset's disc
        assertEquals(0xff4fc3f7, frame.getPixel(18, 18));

        // The rotator field holds the bar's background thread and is read before detaching, so
        // that the thread can be joined.
        Field rotator = RotatingProgressBar.class.getDeclaredField("rotator");
        rotator.setAccessible(true);
        Thread thread = (Thread) rotator.get(bar);
        content.removeView(bar);
        thread.join(1000);
        assertFalse(thread.isAlive());
        // attached again while visible, it turns again
        content.addView(bar);
        // The field is read again, because the thread running after re-attaching may be a new one.
        assertTrue(((Thread) rotator.get(bar)).isAlive());
    }

    /** Draws frames (as the screen would) until the page's picture has come in. */
    private AppWallImageView waitForPicture(int position) throws InterruptedException {
        String url = activity.getIntent().getStringArrayListExtra("picUrls").get(position);
        // Up to 250 rounds of one frame and a 20 ms sleep, roughly five seconds plus drawing time,
        // before failing.
        for (int i = 0; i < 250; i++) {
            drawFor(0);
            // Pages sit among the pager's children in no fixed order, so each one is checked; a
            // page counts only once its key matches the URL and its bitmap is set.
            for (int c = 0; c < screen.imageView.getChildCount(); c++) {
                AppWallImageView page = (AppWallImageView) screen.imageView.getChildAt(c);
                if (url.equals(page.getImageKey()) && page.bitmap != null) {
                    return page;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("picture " + position + " not shown");
    }

    /**
     * Advances the main looper in 20 ms slices and draws the whole window after each, sleeping as
     * long in real time, until millis of wall time have passed; with 0 the loop body runs once and
     * does not sleep.
     */
    private void drawFor(long millis) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since a zero width or height would make
        // createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(canvas);
            Thread.sleep(millis > 0 ? 20 : 0);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        root.draw(canvas);
    }

    /**
     * Expects one dot per picture, each a ShapeDrawable, and exactly the dot at selected painted
     * rgb(255, 250, 240).
     */
    private void assertSelectedDot(int selected) {
        PageIndicator dots = screen.dotIndicator;
        assertEquals(WIDTHS.length, dots.getChildCount());
        for (int i = 0; i < dots.getChildCount(); i++) {
            ShapeDrawable dot = (ShapeDrawable) dots.getChildAt(i).getBackground();
            assertNotNull(dot);
            assertEquals(i == selected, dot.getPaint().getColor() == Color.rgb(255, 250, 240));
        }
    }
}
