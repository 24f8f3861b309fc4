/*
 * Drives PushService as a notification click would and watches the download pipeline through the
 * UI events it posts. A local HttpServer serves an APK whole, in two halves held apart by a latch,
 * or as a 404, while the recorder keeps a copy of each listened event so that awaitEvent and
 * lastEvent can poll it. setUp resets the DownloadProxy and NetworkManager singletons, and
 * setNetwork swaps the shadowed active network and broadcasts the change. idle advances the main
 * looper and real time together, because the server and downloads run on other threads.
 */
package com.tencent.assistant.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.tencent.assistant.db.table.TaskTable;
import com.tencent.assistant.download.AppStatusManager;
import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.download.DownloadInfoCache;
import com.tencent.assistant.download.DownloadProxy;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.manager.NetworkManager;
import com.tencent.assistant.model.SimpleAppInfo;
import com.tencent.assistant.protocol.jce.SuperAppSDK.AppInfo;
import com.tencent.assistant.protocol.jce.SuperAppSDK.OperatePushItem;
import com.tencent.halley.downloader.DownloaderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * A push notification's click: PushService opens the push's URL, or on Wi-Fi downloads its app
 * through DownloadProxy; with no network it sends the user to the app's detail page.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    /**
     * The event ids the recorder subscribes to in setUp and drops in tearDown.
     */
    private static final int[] DOWNLOAD_EVENTS = {1002, 1003, 1005, 1007, 1008, 1009, 1010, 1011};
    private Application app;
    private HttpServer server;
    /**
     * 150 KiB is 153600 bytes, so half is 76800; setUp fills it from a Random seeded with 7, which
     * gives the same bytes on every run.
     */
    private final byte[] apk = new byte[150 * 1024];
    /**
     * The Range header of each /slow.apk request in order, or "null" when it is absent; server
     * threads write it and the test reads it, hence a copy-on-write list.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<String>();
    /**
     * Holds the first /slow.apk response after its first half until a test or tearDown counts it
     * down.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private final List<Message> events = new CopyOnWriteArrayList<Message>();
    private final UIEventListener recorder = new UIEventListener() {
        @Override
        public void handleUIEvent(Message msg) {
            // Message.obtain(msg) copies what and obj, so the record survives the dispatched
            // message being reused.
            events.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Makes this test's application the SDK's context before the singletons below are dropped.
        GlobalManager.self().init(app);
        // each test is a fresh process: the download proxy registers with this test's application
        for (Class<?> singleton : new Class<?>[]{DownloadProxy.class, NetworkManager.class}) {
            // Nulling each class's static instance field drops the object an earlier test created.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        for (int event : DOWNLOAD_EVENTS) {
            GlobalManager.self().getEventController().addUIEventListener(event, recorder);
        }
        new java.util.Random(7).nextBytes(apk);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.createContext("/slow.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Every non-digit is stripped, so "bytes=76800-" becomes 76800; without a header the
            // body starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ranges.add(String.valueOf(range));
            // Without Range it answers 200 announcing the full length, sends only the first half,
            // waits on release and then sends the rest; with Range it answers 206 and sends
            // everything from the offset.
            exchange.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk, from, range == null ? apk.length / 2 : apk.length - from);
                out.flush();
                if (range == null) {
                    release.await();
                    out.write(apk, apk.length / 2, apk.length - apk.length / 2);
                }
            } catch (Exception e) {
                // the paused client has gone
            }
        });
        // A cached pool lets /slow.apk block on the latch while other requests are still served;
        // it has to be set before start.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/missing.apk", exchange -> {
            // A length of -1 tells HttpServer there is no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Releases a slow handler that is still waiting, so its pool thread does not stay blocked.
        release.countDown();
        server.stop(0);
        for (int event : DOWNLOAD_EVENTS) {
            // The event controller belongs to the shared GlobalManager, so the recorder is removed
            // to keep later tests' events out of this list.
            GlobalManager.self().getEventController().removeUIEventListener(event, recorder);
        }
    }

    @Test
    public void clickOnUrlPushOpensTheUrl() {
        PushMessage msg = new PushMessage();
        msg.pushId = 41;
        msg.title = "News";
        msg.targetUrl = "http://news.example/today";
        // The push is shown through PushCenter; clickNotification finds it by pushId and replays
        // its intent.
        PushCenter.getInstance().push(msg);

        clickNotification(41);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://news.example/today", opened.getDataString());
    }

    @Test
    public void clickOnAppPushOnWifiDownloadsTheApk() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        OperationsPushManager.getInstance().showPush(pushItem(42, "com.example.game", "/app.apk"));
        clickNotification(42);

        Message done = awaitEvent(1010);
        DownloadInfo info = (DownloadInfo) done.obj;
        assertEquals(AppStatusManager.AppStatus.COMPLETE, info.state);
        assertEquals("com.example.game", info.packageName);
        assertEquals(100, info.versionCode);
        assertArrayEquals(apk, Files.readAllBytes(new File(info.getFullPath()).toPath()));
        // The very first recorded event must be 1002, so nothing else is posted before it.
        assertEquals(1002, events.get(0).what);
        // The latest 1003 is the last progress report, and it must count every one of the 153600
        // bytes.
        Message progress = lastEvent(1003);
        assertEquals(apk.length, ((DownloadInfo) progress.obj).speed.receivedLength);
        assertEquals(apk.length, ((DownloadInfo) progress.obj).speed.totalLength);
        // the finished task is kept and found again by its key
        assertEquals(AppStatusManager.AppStatus.COMPLETE, DownloadProxy.getInstance().findTask(info.url).state);
    }

    @Test
    public void leavingWifiPausesTheDownloadAndWifiResumesIt() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        clickAppPush(45, "com.example.slow", "/slow.apk");
        DownloadInfo info = (DownloadInfo) awaitEvent(1002).obj;
        File part = new File(info.getFullPath() + ".tmp");
        // Polls until the .tmp file holds at least 76800 bytes, the half the server sends before
        // blocking, and gives up after 500 rounds.
        for (int i = 0; i < 500 && part.length() < apk.length / 2; i++) {
            idle(10);
        }

        // Wi-Fi is lost first and the server released afterwards, so the client is expected to
        // pause with half the file rather than finish it.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        release.countDown();
        assertEquals(AppStatusManager.AppStatus.PAUSED, ((DownloadInfo) awaitEvent(1005).obj).state);
        // While paused, only the .tmp part may exist under the download's name.
        assertTrue(!new File(info.getFullPath()).exists());

        setNetwork(ConnectivityManager.TYPE_WIFI);
        assertEquals(1011, awaitEvent(1011).what);
        awaitEvent(1010);
        assertArrayEquals(apk, Files.readAllBytes(new File(info.getFullPath()).toPath()));
        // ranges.get(0) is "null" from the first request; the resumed request must ask from byte
        // 76800, the length already on disk.
        assertEquals("bytes=" + apk.length / 2 + "-", ranges.get(1));
    }

    @Test
    public void failedDownloadIsReportedAsFailed() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        clickAppPush(43, "com.example.gone", "/missing.apk");

        DownloadInfo info = (DownloadInfo) awaitEvent(1007).obj;
        assertEquals(AppStatusManager.AppStatus.FAIL, info.state);
        assertEquals("http 404", info.sign.errorMessage);
        assertTrue(!new File(info.getFullPath()).exists());
        // the saved record keeps the failure too
        assertEquals(AppStatusManager.AppStatus.FAIL, new TaskTable().query(info.url).state);
    }

    @Test
    public void aPausedDownloadContinuedAfterARestartCompletes() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        DownloadInfo info = startSlowDownload(46, "com.example.later");
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        release.countDown();
        // The pause is confirmed before the singletons are dropped.
        awaitEvent(1005);

        // a restart: a new proxy and downloader, the paused task known only from the database
        for (Class<?> singleton : new Class<?>[]{DownloadProxy.class, DownloaderFactory.class}) {
            // DownloaderFactory keeps its instance in a field named downloader, while
            // DownloadProxy uses instance.
            Field instance = singleton.getDeclaredField(singleton == DownloadProxy.class ? "instance" : "downloader");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // continueDownload2 is expected to return true given only the URL, with null as its second
        // argument.
        assertTrue(DownloadProxy.getInstance().continueDownload2(info.url, null));

        assertEquals(AppStatusManager.AppStatus.COMPLETE, ((DownloadInfo) awaitEvent(1010).obj).state);
        assertArrayEquals(apk, Files.readAllBytes(new File(info.getFullPath()).toPath()));
        assertEquals("bytes=" + apk.length / 2 + "-", ranges.get(1));
    }

    @Test
    public void cancellingARunningDownloadStopsIt() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        DownloadInfo info = startSlowDownload(47, "com.example.cancelled");

        // Cancels while the server is still holding back the second half.
        DownloadProxy.getInstance().cancelTask(info);
        assertEquals(1009, awaitEvent(1009).what);
        // The server is released only after the cancel, and 500 ms are allowed so that a
        // completion event, if any were posted, would have arrived.
        release.countDown();
        idle(500);

        assertNull(lastEvent(1010));
        assertNull(DownloadProxy.getInstance().findTask(info.url));
        assertTrue(!new File(info.getFullPath()).exists());
    }

    @Test
    public void aNewerVersionsDownloadDropsTheOlderOne() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        DownloadInfo older = startSlowDownload(48, "com.example.twice");
        // Same package as the older push, but versionCode 4 against 3, and served whole from
        // /app.apk.
        AppInfo newer = pushItem(49, "com.example.twice", "/app.apk").appInfo;
        newer.versionCode = 4;
        // The same extras that clickAppPush builds, but without notification_id.
        Intent intent = new Intent(app, PushService.class).putExtra("url", "").putExtra("push_type", 1)
                .putExtra("app_info", new SimpleAppInfo(newer));
        Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);

        DownloadInfo done = (DownloadInfo) awaitEvent(1010).obj;
        assertEquals(4, done.errorCode);
        assertNull(DownloadProxy.getInstance().findTask(older.url));
        // The older task's partial file is gone, as well as its record.
        assertTrue(!new File(older.getFullPath() + ".tmp").exists());
    }

    @Test
    public void aWalkOverTheTasksIsNotDisturbedByANewTask() {
        DownloadInfoCache cache = new DownloadInfoCache();
        cache.put("com.example.a", new DownloadInfo());
        cache.put("com.example.b", new DownloadInfo());
        Iterator<DownloadInfo> walk = cache.getApkInfos().iterator();
        walk.next();

        // Adding while an iterator is open must not make that iterator's next call throw
        // ConcurrentModificationException.
        cache.put("com.example.c", new DownloadInfo());

        assertNotNull(walk.next());
        assertEquals(3, cache.getApkInfos().size());
    }

    @Test
    public void clickOnAppPushWithoutNetworkOpensTheDetailPage() {
        // A type of -1 makes setNetwork clear the active network.
        setNetwork(-1);
        clickAppPush(44, "com.example.offline", "/app.apk");

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().startsWith("http://appstore.example/detail.htm#appId=44"));
        idle(300);
        assertTrue(events.isEmpty());
        // 4400 is id 44 times 100, the apkId pushItem assigns.
        assertNull(DownloadProxy.getInstance().findTask("4400"));
    }

    @Test
    public void tmastPushWithoutTheStoreOpensTheDetailPage() {
        OperatePushItem item = pushItem(61, "com.example.tmast", "/app.apk");
        item.targetUrl = "tmast://appdetails?pname=com.example.tmast";
        OperationsPushManager.getInstance().showPush(item);

        clickNotification(61);

        // the store is not installed here
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("http://appstore.example/detail.htm#appId=5848", opened.getDataString());
    }

    @Test
    public void pushesOfInstalledAppsAreDroppedAndThreeAreShownADay() {
        // The test application's own package is installed, so this push is expected to be dropped.
        OperationsPushManager.getInstance().showPush(pushItem(51, app.getPackageName(), "/app.apk"));
        for (int id = 52; id <= 54; id++) {
            OperationsPushManager.getInstance().showPush(pushItem(id, "com.example.app" + id, "/app.apk"));
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits up to 200 rounds for two notifications, then 200 ms more so that a late extra one
        // would still show.
        for (int i = 0; i < 200 && shadowOf(manager).size() < 2; i++) {
            idle(10);
        }
        idle(200);
        assertEquals(2, shadowOf(manager).size());
        assertNull(shadowOf(manager).getNotification(51));
        assertNull(shadowOf(manager).getNotification(54));
    }

    /**
     * Builds a push whose appId is id, apkId is id × 100 (4200 for 42), versionCode is 3 and
     * apkUrl is path on the local server.
     */
    private OperatePushItem pushItem(int id, String packageName, String path) {
        OperatePushItem item = new OperatePushItem();
        item.id = id;
        item.pushTitle = "Try " + packageName;
        item.appInfo = new AppInfo();
        item.appInfo.appId = id;
        item.appInfo.apkId = id * 100;
        item.appInfo.packageName = packageName;
        item.appInfo.versionCode = 3;
        item.appInfo.versionName = "1.2";
        item.appInfo.apkUrl = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        return item;
    }

    /** The extras PushCenter gives an app push's notification, without going through the push. */
    private void clickAppPush(int id, String packageName, String path) {
        Intent intent = new Intent(app, PushService.class);
        intent.putExtra("url", "");
        intent.putExtra("notification_id", id);
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1 on the freshly
        // created service.
        intent.putExtra("push_type", 1);
        intent.putExtra("app_info", new SimpleAppInfo(pushItem(id, packageName, path).appInfo));
        Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
    }

    /** Starts an app push's download of /slow.apk and waits until it has half the file. */
    private DownloadInfo startSlowDownload(int id, String packageName) {
        clickAppPush(id, packageName, "/slow.apk");
        // The 1002 event supplies the DownloadInfo; its full path plus .tmp names the partial file
        // watched below.
        DownloadInfo info = (DownloadInfo) awaitEvent(1002).obj;
        File part = new File(info.getFullPath() + ".tmp");
        for (int i = 0; i < 500 && part.length() < apk.length / 2; i++) {
            idle(10);
        }
        return info;
    }

    private void clickNotification(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // Polls up to 200 rounds of 10 ms for the notification with this id.
        for (int i = 0; i < 200 && notification == null; i++) {
            idle(10);
            notification = shadowOf(manager).getNotification(id);
        }
        assertNotNull("no notification " + id, notification);
        // The content intent must target a service; its saved intent is fed to a new PushService
        // as the click.
        assertTrue(shadowOf(notification.contentIntent).isServiceIntent());
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildService(PushService.class, click).create().startCommand(0, 1);
    }

    private void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type sets no active network; any other type sets a connected network of that
        // type.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // Broadcasts the connectivity change so registered receivers react, then idles so that
        // they run.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(10);
    }

    private Message awaitEvent(int what) {
        // Up to 500 rounds of 20 ms before failing with every recorded event and its state.
        for (int i = 0; i < 500; i++) {
            Message msg = lastEvent(what);
            if (msg != null) {
                return msg;
            }
            idle(20);
        }
        StringBuilder got = new StringBuilder();
        for (Message msg : events) {
            got.append(msg.what).append(' ').append(((DownloadInfo) msg.obj).state).append(", ");
        }
        throw new AssertionError("no event " + what + ", got " + got);
    }

    /**
     * Returns the latest event with this what, or null when none was recorded.
     */
    private Message lastEvent(int what) {
        Message found = null;
        for (Message msg : events) {
            if (msg.what == what) {
                found = msg;
            }
        }
        return found;
    }

    /**
     * Advances the main looper's clock and also sleeps the same real time, so threads outside the
     * looper, such as the server's handlers, make progress.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
