/*
 * Coordinates app downloads around one shared set of DownloadInfo records kept in taskStore, keyed
 * by url, and mirrored to TaskTable. Start, continue, pause and cancel calls hand tasks to the
 * downloader, and downloadIds remembers the id each task gives back so it can be stopped later.
 * Downloader callbacks (a to f) and the assistant SDK's state callback find the record, change its
 * state and progress, save it, and post an event message through postMessage. Network listeners
 * pause tasks when the network goes away or leaves Wi-Fi, and resume paused records when Wi-Fi
 * returns.
 */
package com.tencent.assistant.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.assistant.db.table.TaskTable;
import com.tencent.assistant.download.AppStatusManager.AppStatus;
import com.tencent.assistant.event.EventDispatcher;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.global.AppGlobal;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.localres.LocalResInfo;
import com.tencent.assistant.manager.NetworkManager;
import com.tencent.assistant.manager.NetworkMonitor;
import com.tencent.assistant.net.NetworkType;
import com.tencent.assistant.net.NetworkUtils;
import com.tencent.assistant.oem.superapp.appwall.component.DownloadCenterItem;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.install.InstallInfo;
import com.tencent.assistant.st.StatInfo;
import com.tencent.assistant.st.StatManager;
import com.tencent.assistant.utils.AppLog;
import com.tencent.assistant.utils.CallbackHub;
import com.tencent.assistant.utils.FileUtils;
import com.tencent.assistant.utils.ThreadHelper;
import com.tencent.halley.DownloaderConfig;
import com.tencent.halley.downloader.DownloaderFactory;
import com.tencent.halley.downloader.b;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;
import com.tencent.tmassistantsdk.ITMAssistantCallBackListener;
import com.tencent.tmassistantsdk.TMAssistantCallYYBParamStruct;
import com.tencent.tmassistantsdk.TMAssistantCallYYBTaskInfo;
import com.tencent.tmassistantsdk.TMAssistantCallYYB_V2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadProxy extends DownloadCenterItem implements UIEventListener, NetworkMonitor.NetworkListener, ITMAssistantCallBackListener {
    /**
     * Created lazily by getInstance on the first call and kept for the life of the process.
     */
    private static DownloadProxy instance = null;
    static final String TAG = DownloadProxy.class.getSimpleName();
    TaskTable taskDb;
    DownloadInfoCache taskStore;
    /**
     * Maps a record's url key to the task.b() value of its downloader task; stopAndForget and
     * removeOlderDuplicates pass that value to downloader.a(id, true).
     */
    private Map<String, String> downloadIds;
    private com.tencent.halley.downloader.a downloader;
    EventDispatcher eventDispatcher;
    /**
     * Maps a package name to the url key of its record. Only the queueing branch of startDownload2
     * adds entries; OnDownloadTaskStateChanged reads them and its state 6 removes them.
     */
    private Map<String, String> packageToApkId;
    private DownloadQueue queue;

    /**
     * The method is synchronized and the inner block locks the same DownloadProxy.class monitor,
     * so at most one instance is built even under concurrent first calls.
     */
    public static synchronized DownloadProxy getInstance() {
        DownloadProxy downloadProxy;
        synchronized (DownloadProxy.class) {
            if (instance == null) {
                instance = new DownloadProxy();
            }
            downloadProxy = instance;
        }
        return downloadProxy;
    }

    /**
     * Private so getInstance is the only way in; construction also registers this object as a
     * network, callback-hub and UI-event listener.
     */
    private DownloadProxy() {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
            System.out.print(AntiLazyLoad.class);
        }
        this.taskStore = new DownloadInfoCache();
        this.downloadIds = new ConcurrentHashMap();
        this.queue = new DownloadQueue();
        this.packageToApkId = new ConcurrentHashMap();
        // Any exception during setup is only printed and construction goes on, so downloader stays
        // null if the failure happens before it is assigned; pauseQueuedTasks checks for that
        // null.
        try {
            com.tencent.beaconyybwall.event.a.a(false, false);
            com.tencent.beaconyybwall.event.a.b("YOUR_APP_KEY");
            com.tencent.beaconyybwall.event.a.a(String.valueOf(AppGlobal.getVersionCode()));
            com.tencent.beaconyybwall.event.a.a(GlobalManager.self().getContext());
            Map<String, String> hashMap = new HashMap();
            hashMap.put("MID", AppGlobal.getMid());
            com.tencent.beaconyybwall.event.a.a(hashMap);
            Context context = GlobalManager.self().getContext();
            String packageName = GlobalManager.self().getContext().getPackageName();
            String mid = com.oem.superapp.mid.util.a.o(com.oem.superapp.mid.api.c.a(GlobalManager.self().getContext()));
            DownloaderConfig downloaderConfig = new DownloaderConfig(2, 2);
            // The key, package and mid setup runs only while com.tencent.halley.common.g.a()
            // returns null. Otherwise it is skipped, and the existing factory downloader is used.
            if (com.tencent.halley.common.g.a() == null) {
                com.tencent.halley.common.g.a(context, "YOUR_APP_KEY", packageName, mid);
                com.tencent.halley.scheduler.a scheduler = com.tencent.halley.scheduler.access.b.a(context, "YOUR_APP_KEY", packageName, mid);
                if (scheduler != null) {
                    scheduler.a(null);
                }
                DownloaderFactory.a(downloaderConfig);
            }
            com.oem.superapp.mid.util.a.a = new MidProvider(this);
            this.downloader = DownloaderFactory.getDownloader();
            this.downloader.a(1000);
            // QueueInitTask runs on its own background thread named assistant_call_thread rather
            // than on the thread that first calls getInstance.
            HandlerThread handlerThread = new HandlerThread("assistant_call_thread");
            handlerThread.start();
            new Handler(handlerThread.getLooper()).post(new QueueInitTask(this.queue, this));
        } catch (com.tencent.halley.common.a e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created after the try block, so the database table exists even when downloader setup
        // failed.
        this.taskDb = new TaskTable();
        NetworkManager.getInstance().addListener(this);
        CallbackHub.getInstance().addListener(new AppStateListener(this));
        // Events 1012 and 1013 arrive in handleUIEvent.
        GlobalManager.self().getEventController().registerListener(1012, this);
        GlobalManager.self().getEventController().registerListener(1013, this);
        this.eventDispatcher = GlobalManager.self().getEventDispatcher();
    }

    @Override
    public void OnDownloadTaskStateChanged(TMAssistantCallYYBParamStruct downloadParam, int state, int retCode, String msg) {
        AppLog.info(TAG, ">>OnDownloadTaskStateChanged state = " + state);
        String packageName = downloadParam.taskPackageName;
        String apkId = this.packageToApkId.get(packageName);
        if (!TextUtils.isEmpty(apkId)) {
            DownloadInfo downloadInfo;
            Message obtainMessage;
            switch (state) {
                case 1:
                    this.taskStore.get(apkId);
                    break;
                case 2:
                    downloadInfo = this.taskStore.get(apkId);
                    if (downloadInfo != null) {
                        // versionCode holds the task.g() value written by the progress and pause
                        // callbacks; zero means nothing was recorded yet, so this counts as a
                        // start (1002) rather than a resume (1011).
                        if (downloadInfo.versionCode == 0) {
                            obtainMessage = this.eventDispatcher.obtainMessage(1002, downloadInfo);
                            StatManager.getInstance().reportStart(downloadInfo);
                        } else {
                            obtainMessage = this.eventDispatcher.obtainMessage(1011, downloadInfo);
                            StatManager.getInstance().reportResume(downloadInfo);
                        }
                        downloadInfo.state = AppStatus.DOWNLOADING;
                        // The SDK's full save path is split at its last slash: with mSavePath
                        // "/sdcard/dl/x.apk", savePath becomes "/sdcard/dl" and fileName "x.apk".
                        // A path with no slash makes substring throw, the catch prints it, and no
                        // message is posted, though state is already DOWNLOADING.
                        try {
                            TMAssistantCallYYBTaskInfo taskInfo = TMAssistantCallYYB_V2.getInstance().getDownloadTaskState(downloadParam);
                            String fullPath = taskInfo.mSavePath;
                            StringBuilder stringBuilder = new StringBuilder(String.valueOf(String.valueOf(taskInfo.mSavePath.lastIndexOf('/'))));
                            stringBuilder.append("");
                            downloadInfo.savePath = fullPath.substring(0, Integer.parseInt(stringBuilder.toString()));
                            fullPath = taskInfo.mSavePath;
                            stringBuilder = new StringBuilder(String.valueOf(String.valueOf(taskInfo.mSavePath.lastIndexOf('/') + 1)));
                            stringBuilder.append("");
                            int parseInt = Integer.parseInt(stringBuilder.toString());
                            StringBuilder stringBuilder2 = new StringBuilder(String.valueOf(String.valueOf(taskInfo.mSavePath.length())));
                            stringBuilder2.append("");
                            downloadInfo.fileName = fullPath.substring(parseInt, Integer.parseInt(stringBuilder2.toString()));
                            downloadInfo.speed.receivedLength = taskInfo.mReceiveDataLen;
                            StringBuilder stringBuilder3 = new StringBuilder("mSavePath = ");
                            stringBuilder3.append(taskInfo.mSavePath);
                            Log.i(TAG, stringBuilder3.toString());
                            // Posted only after the path split succeeded.
                            postMessage(obtainMessage);
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    break;
                case 3:
                    downloadInfo = this.taskStore.get(apkId);
                    if (downloadInfo != null) {
                        obtainMessage = this.eventDispatcher.obtainMessage(1005, downloadInfo);
                        StatManager.getInstance().reportPause(downloadInfo);
                        downloadInfo.state = AppStatus.PAUSED;
                        postMessage(obtainMessage);
                        break;
                    }
                    break;
                case 4:
                    // The record is fetched before the try so the catch below also covers a null
                    // record; if it is null the first field write throws, is printed, and the null
                    // check after the try skips the rest.
                    DownloadInfo completedInfo = this.taskStore.get(apkId);
                    try {
                        TMAssistantCallYYBTaskInfo taskInfo2 = TMAssistantCallYYB_V2.getInstance().getDownloadTaskState(downloadParam);
                        if (taskInfo2 != null) {
                            StringBuilder stringBuilder4 = new StringBuilder(">>OnDownloadTaskStateChanged 下载完成, taskInfo != null save path= ");
                            stringBuilder4.append(taskInfo2.mSavePath);
                            AppLog.info(TAG, stringBuilder4.toString());
                            String fullPath = taskInfo2.mSavePath;
                            StringBuilder stringBuilder5 = new StringBuilder(String.valueOf(String.valueOf(taskInfo2.mSavePath.lastIndexOf('/'))));
                            stringBuilder5.append("");
                            // Same split as state 2: directory before the last slash, file name
                            // after it.
                            completedInfo.savePath = fullPath.substring(0, Integer.parseInt(stringBuilder5.toString()));
                            fullPath = taskInfo2.mSavePath;
                            stringBuilder5 = new StringBuilder(String.valueOf(String.valueOf(taskInfo2.mSavePath.lastIndexOf('/') + 1)));
                            stringBuilder5.append("");
                            int parseInt = Integer.parseInt(stringBuilder5.toString());
                            StringBuilder stringBuilder6 = new StringBuilder(String.valueOf(String.valueOf(taskInfo2.mSavePath.length())));
                            stringBuilder6.append("");
                            completedInfo.fileName = fullPath.substring(parseInt, Integer.parseInt(stringBuilder6.toString()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A completed record is saved to the database before the 1010 message goes
                    // out, so listeners see the persisted state.
                    if (completedInfo != null) {
                        obtainMessage = this.eventDispatcher.obtainMessage(1010, completedInfo);
                        completedInfo.state = AppStatus.COMPLETE;
                        StatManager.getInstance().reportComplete(completedInfo);
                        this.taskDb.save(completedInfo);
                        postMessage(obtainMessage);
                        break;
                    }
                    break;
                case 6:
                    // Removes the record from memory and the package mapping, but leaves its
                    // database row in place.
                    DownloadInfo removedInfo = this.taskStore.remove(apkId);
                    if (removedInfo != null) {
                        obtainMessage = this.eventDispatcher.obtainMessage(1009, removedInfo);
                        this.packageToApkId.remove(removedInfo.packageName);
                        removedInfo.state = AppStatus.INIT;
                        postMessage(obtainMessage);
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public InstallInfo getInstallInfo() {
        // Always returns null.
        return null;
    }

    @Override
    public void OnDownloadTaskProgressChanged(TMAssistantCallYYBParamStruct downloadParam, long receiveDataLen, long totalDataLen) {
    }

    @Override
    public void OnQQDownloaderInvalid() {
        AppLog.error(TAG, ">>OnQQDownloaderInvalid");
    }

    @Override
    public void OnServiceFree() {
        AppLog.info(TAG, ">>OnServiceFree");
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1012:
                LocalResInfo resInfo = (LocalResInfo) msg.obj;
                if (resInfo != null) {
                    for (DownloadInfo info : this.taskStore.getApkInfos()) {
                        if (info.packageName.equals(resInfo.packageName) && info.errorCode == resInfo.versionCode) {
                            info.state = AppStatus.INSTALLED;
                            this.taskDb.save(info);
                            return;
                        }
                    }
                }
                break;
            case 1013:
                LocalResInfo localResInfo = (LocalResInfo) msg.obj;
                if (localResInfo != null) {
                    for (DownloadInfo info : this.taskStore.getApkInfos()) {
                        if (info.packageName.equals(localResInfo.packageName) && info.errorCode == localResInfo.versionCode) {
                            if (info.isFileDownloaded()) {
                                info.state = AppStatus.COMPLETE;
                                this.taskDb.save(info);
                            } else {
                                this.taskStore.remove(info.url);
                                this.taskDb.delete(info.url);
                            }
                            // Leaves the loop right after a record may have been removed, so
                            // iteration does not go on past the change.
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns without doing anything when the network is down (a short toast is shown) or when the
     * input fails the guard below. Otherwise defaults are filled, older records for the same
     * package are dropped, and the task is either queued or handed to the downloader.
     */
    public final void startDownload2(DownloadInfo controlInfo) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(GlobalManager.self().getContext(), "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u7545\u901a", Toast.LENGTH_SHORT).show();
        } else if (controlInfo == null || controlInfo.downloadedBytes == 0 || com.oem.superapp.mid.util.a.a(controlInfo.urls)) {
            AppLog.warn("DevLog", "DownloadProxy>>startDownload info == null || info.apkId == 0 || SDKUtils.isEmpty(info.apkUrlList) failed");
        } else {
            AppLog.info("DownloadProxy", ">>startDownload(" + controlInfo.packageName + ")");
            String downloadUrl = null;
            // Runs before removeOlderDuplicates and before any map use, because fillDefaults may
            // set the url that keys taskStore and the database.
            fillDefaults(controlInfo);
            removeOlderDuplicates(controlInfo);
            // While the queue is active the task is queued instead of being started
            if (DownloadQueue.isQueueing()) {
                // A queued record gets type 3, which getQueuedTasks filters on and
                // onNetworkChanged skips. Removing before putting drops any older entry under the
                // same keys before the new one is stored.
                this.queue.enqueue(controlInfo);
                controlInfo.type = 3;
                this.taskStore.remove(controlInfo.url);
                this.packageToApkId.remove(controlInfo.packageName);
                this.taskStore.put(controlInfo.url, controlInfo);
                this.packageToApkId.put(controlInfo.packageName, controlInfo.url);
                return;
            }
            for (String str : controlInfo.urls) {
                if (!TextUtils.isEmpty(str)) {
                    downloadUrl = str;
                    break;
                }
            }
            if (downloadUrl != null) {
                try {
                    b task = this.downloader.a(controlInfo.type, controlInfo.url, downloadUrl, controlInfo.getSavePath(), controlInfo.fileName, this, false, -1L);
                    // The record goes into taskStore before downloader.a(task), so callbacks that
                    // look it up by task.c() already find it.
                    this.taskStore.put(controlInfo.url, controlInfo);
                    this.downloader.a(task);
                    this.downloadIds.put(controlInfo.url, task.b());
                    this.taskDb.save(controlInfo);
                    postProgressCheck(controlInfo, task);
                    return;
                } catch (com.tencent.halley.downloader.exceptions.a e) {
                    AppLog.error("DevLog", "DownloadProxy>>startDownload DownloaderAddTaskException msg = " + e.getMessage());
                    return;
                }
            }
            AppLog.warn("DevLog", "DownloadProxy>>startDownload downloadUrl is " + downloadUrl);
        }
    }

    private void postProgressCheck(DownloadInfo controlInfo, b task) {
        // ProgressCheckTask runs 300 ms later on ThreadHelper.
        ThreadHelper.getInstance().postDelayed(new ProgressCheckTask(this, task, controlInfo), 300L);
    }

    /**
     * Drops every stored record of the same package whose errorCode is lower than the new
     * record's: with stored 5 and new 7, the old one is removed from memory and the database and
     * its task is stopped. Equal or higher values stay, and an empty packageName removes nothing.
     */
    private void removeOlderDuplicates(DownloadInfo info) {
        List arrayList;
        String str = info.packageName;
        if (TextUtils.isEmpty(str)) {
            arrayList = new ArrayList();
        } else {
            arrayList = new ArrayList();
            // Matches are collected first and removed afterwards, so taskStore is not changed
            // while its key set is being walked.
            for (String key : this.taskStore.keySet2()) {
                DownloadInfo downloadInfo = this.taskStore.get(key);
                if (str.equals(downloadInfo.packageName)) {
                    arrayList.add(downloadInfo);
                }
            }
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            DownloadInfo next = (DownloadInfo) it.next();
            if (next.errorCode < info.errorCode) {
                this.taskStore.remove(next.url);
                this.taskDb.delete(next.url);
                if (this.downloadIds.containsKey(next.url)) {
                    this.downloader.a(this.downloadIds.get(next.url), true);
                }
            }
        }
    }

    /**
     * Fills only empty fields. An empty url becomes downloadedBytes as text (123 gives "123"), or
     * null when downloadedBytes is 0 or less. An empty savePath gets the default save path. An
     * empty fileName is built only for type 2, as packageName + iconUrl + current millis + ".apk";
     * other types get null.
     */
    private static void fillDefaults(DownloadInfo info) {
        String fileName = null;
        if (TextUtils.isEmpty(info.url)) {
            info.url = (info == null || info.downloadedBytes <= 0) ? null : String.valueOf(info.downloadedBytes);
        }
        if (TextUtils.isEmpty(info.savePath)) {
            info.savePath = FileUtils.getDefaultSavePath();
        }
        if (TextUtils.isEmpty(info.fileName)) {
            if (info != null) {
                switch (info.type) {
                    case 2:
                        fileName = info.packageName + info.iconUrl + System.currentTimeMillis() + ".apk";
                        break;
                    default:
                        break;
                }
            }
            info.fileName = fileName;
        }
    }

    public final boolean pauseDownload2(String url, StatInfo stat) {
        AppLog.info("DownloadProxy", ">>pauseDownload(" + url + ")");
        boolean paused = false;
        // Returns true only when a task in downloader.a() matched url. The record, from memory or
        // else the database, is saved with the new stat even when no task matched.
        if (!TextUtils.isEmpty(url)) {
            // Only the first task whose c() equals url gets k(); later matches are left alone.
            for (b task : this.downloader.a()) {
                if (url.equals(task.c())) {
                    task.k();
                    paused = true;
                    break;
                }
            }
            DownloadInfo downloadInfo = this.taskStore.get(url);
            if (downloadInfo == null) {
                downloadInfo = this.taskDb.query(url);
            }
            if (downloadInfo != null) {
                if (stat != null) {
                    downloadInfo.stat = stat;
                }
                this.taskDb.save(downloadInfo);
            }
        }
        return paused;
    }

    /**
     * Runs when the network is lost or leaves Wi-Fi. It calls k() on every task in downloader.a(),
     * passes every task in downloader.b() to downloader.a(task, true), then turns each QUEUING
     * record into PAUSED, saves it and posts 1005. Nothing happens while downloader is null.
     */
    private void pauseQueuedTasks() {
        if (this.downloader != null) {
            List runningTasks = this.downloader.a();
            if (!com.oem.superapp.mid.util.a.a(runningTasks)) {
                for (b task : (List<b>) runningTasks) {
                    task.k();
                }
            }
            List waitingTasks = this.downloader.b();
            if (!com.oem.superapp.mid.util.a.a(waitingTasks)) {
                for (b task2 : (List<b>) waitingTasks) {
                    this.downloader.a(task2, true);
                }
            }
            for (DownloadInfo downloadInfo : this.taskStore.getApkInfos()) {
                if (downloadInfo.state == AppStatus.QUEUING) {
                    downloadInfo.state = AppStatus.PAUSED;
                    this.taskDb.save(downloadInfo);
                    postMessage(this.eventDispatcher.obtainMessage(1005, downloadInfo));
                }
            }
        }
    }

    /**
     * First looks for a task whose c() equals url in downloader.c() and, when found, returns the
     * result of its l(). If none is resumed that way, the record is loaded from memory or the
     * database, saved, and a new downloader task is created for it. Returns false for an empty
     * url, no network, an unknown record or a record with no usable url.
     */
    public final boolean continueDownload2(String url, StatInfo stat) {
        AppLog.info("DownloadProxy", ">>continueDownload(" + url + ")");
        boolean continued = false;
        if (TextUtils.isEmpty(url)) {
            return continued;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(GlobalManager.self().getContext(), "网络异常，请检查网络是否畅通", Toast.LENGTH_SHORT).show();
            return continued;
        }
        boolean resumed = false;
        List c = this.downloader.c();
        if (!com.oem.superapp.mid.util.a.a(c)) {
            for (b task : (List<b>) c) {
                if (url.equals(task.c())) {
                    // A task with o() true is passed to downloader.a(task, true) and left behind;
                    // resumed stays false, so a new task is created further down.
                    if (task.o()) {
                        this.downloader.a(task, true);
                        break;
                    }
                    // m() true also leaves the loop with resumed false, so the fallback path below
                    // runs as well.
                    if (task.m()) {
                        break;
                    }
                    try {
                        // If l() throws, the exception is printed and the loop moves on to the
                        // next task, so the fallback path can still run.
                        continued = task.l();
                        resumed = true;
                        DownloadInfo downloadInfo = this.taskStore.get(url);
                        if (!(downloadInfo == null || stat == null)) {
                            downloadInfo.stat = stat;
                            this.taskDb.save(downloadInfo);
                        }
                        postProgressCheck(downloadInfo, task);
                        break;
                    } catch (com.tencent.halley.downloader.exceptions.a e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (resumed) {
            return continued;
        }
        DownloadInfo downloadInfo = this.taskStore.get(url);
        if (downloadInfo == null) {
            downloadInfo = this.taskDb.query(url);
            // A record found only in the database goes back into memory, where the downloader's
            // callbacks look it up. A null one is not put.
            this.taskStore.put(url, downloadInfo);
        }
        if (downloadInfo == null) {
            return continued;
        }
        // Both branches save the record; the stat is replaced only when one was given.
        if (stat != null) {
            downloadInfo.stat = stat;
            this.taskDb.save(downloadInfo);
        } else {
            this.taskDb.save(downloadInfo);
        }
        // Fills any empty url, savePath or fileName on a record loaded from the database before a
        // task is built from it.
        fillDefaults(downloadInfo);
        String downloadUrl = null;
        for (String candidate : downloadInfo.urls) {
            if (!TextUtils.isEmpty(candidate)) {
                downloadUrl = candidate;
                break;
            }
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            return continued;
        }
        try {
            b task = this.downloader.a(downloadInfo.type, downloadInfo.url, downloadUrl, downloadInfo.getSavePath(), downloadInfo.fileName, this, false, -1L);
            this.downloader.a(task);
            this.downloadIds.put(downloadInfo.url, task.b());
            // true once downloader.a(task) accepted the task; an exception from creating or adding
            // it returns the false value set earlier.
            continued = true;
            postProgressCheck(downloadInfo, task);
            return continued;
        } catch (com.tencent.halley.downloader.exceptions.a e) {
            e.printStackTrace();
            return continued;
        }
    }

    /**
     * Cancels by url: stops the task, forgets the record, deletes its database row, passes its
     * full path to l(), records error -1001 with a cancel message, reports a failure and posts
     * 1009. An empty or unknown url does nothing.
     */
    public final void cancelDownload2(String url) {
        AppLog.info("DownloadProxy", ">>cancelDownload(" + url + ")");
        if (!TextUtils.isEmpty(url)) {
            DownloadInfo downloadInfo = stopAndForget(url);
            if (downloadInfo != null) {
                downloadInfo.state = AppStatus.INIT;
                this.taskDb.delete(url);
                com.oem.superapp.mid.util.a.l(downloadInfo.getFullPath());
                downloadInfo.sign.errorCode = -1001;
                downloadInfo.sign.errorMessage = "User cancel download";
                StatManager.getInstance().reportFail(downloadInfo);
                postMessage(this.eventDispatcher.obtainMessage(1009, downloadInfo));
            }
        }
    }

    /**
     * Stops the url's running download, if any, and drops its record from memory, returning that
     * record. The downloadIds entry is removed first, so a second cancel with the same url finds
     * nothing to stop.
     */
    private DownloadInfo stopAndForget(String url) {
        String downloadId = this.downloadIds.remove(url);
        if (!TextUtils.isEmpty(downloadId)) {
            this.downloader.a(downloadId, true);
        }
        return this.taskStore.remove(url);
    }

    /**
     * Looks the record up in memory and then the database. An unfinished download is cancelled
     * like cancelDownload2; a record whose file is already downloaded is left untouched and no
     * message is sent. When no record is found, 1009 is posted with the caller's own info.
     */
    public final void cancelTask(DownloadInfo info) {
        DownloadInfo downloadInfo = findTask(info.url);
        if (downloadInfo != null) {
            if (!downloadInfo.isFileDownloaded()) {
                // As in cancelDownload2, a running task is stopped and the record leaves memory,
                // so no later callback saves it back.
                stopAndForget(downloadInfo.url);
                downloadInfo.state = AppStatus.INIT;
                this.taskDb.delete(downloadInfo.url);
                com.oem.superapp.mid.util.a.l(downloadInfo.getFullPath());
                downloadInfo.sign.errorCode = -1001;
                downloadInfo.sign.errorMessage = "User cancel download";
                StatManager.getInstance().reportFail(downloadInfo);
                postMessage(this.eventDispatcher.obtainMessage(1009, downloadInfo));
            }
            return;
        }
        postMessage(this.eventDispatcher.obtainMessage(1009, info));
    }

    public final List<DownloadInfo> getQueuedTasks() {
        // Returns the records that startDownload2 marked with type 3 when it queued them.
        return filterTasksByType(3);
    }

    public final List<DownloadInfo> getFinishedTasks() {
        // Returns the in-memory records whose type is 2.
        return filterTasksByType(2);
    }

    /**
     * Builds a new list on each call from taskStore.getApkInfos() in that method's order;
     * database-only records are not included.
     */
    private List<DownloadInfo> filterTasksByType(int type) {
        List apkInfos = this.taskStore.getApkInfos();
        List arrayList = new ArrayList();
        Iterator it = apkInfos.iterator();
        while (it.hasNext()) {
            DownloadInfo downloadInfo = (DownloadInfo) it.next();
            if (downloadInfo.type == type) {
                arrayList.add(downloadInfo);
            }
        }
        return arrayList;
    }

    /**
     * Checks memory first and falls back to the database; a database result is not put back into
     * taskStore here.
     */
    public final DownloadInfo findTask(String url) {
        DownloadInfo downloadInfo = this.taskStore.get(url);
        if (downloadInfo == null) {
            return this.taskDb.query(url);
        }
        return downloadInfo;
    }

    /**
     * Returns null for an empty package name or a versionCode of 0 or less. Otherwise returns the
     * first in-memory record, in key-set order, whose packageName matches and whose errorCode
     * equals versionCode.
     */
    public final DownloadInfo findTaskByPackageAndVersion(String pkgName, int versionCode) {
        if (TextUtils.isEmpty(pkgName) || versionCode <= 0) {
            return null;
        }
        for (String str : this.taskStore.keySet2()) {
            DownloadInfo downloadInfo = this.taskStore.get(str);
            if (pkgName.equals(downloadInfo.packageName) && downloadInfo.errorCode == versionCode) {
                return downloadInfo;
            }
        }
        return null;
    }

    @Override
    public final void a(b task) {
        AppLog.info("SuperAppSDK", ">>onTaskCompletedSubloop");
        DownloadInfo downloadInfo = this.taskStore.get(task.c());
        if (downloadInfo != null) {
            ThreadHelper.getHandler("DownloadProxy").postDelayed(new CompletedTask(this, downloadInfo), 300L);
        }
    }

    @Override
    public final void b(b task) {
        DownloadInfo downloadInfo = this.taskStore.get(task.c());
        if (downloadInfo != null) {
            downloadInfo.speed.totalLength = task.e();
            downloadInfo.speed.updateTime = com.oem.superapp.mid.util.a.a(System.currentTimeMillis());
            this.taskDb.save(downloadInfo);
        }
    }

    @Override
    public final void c(b task) {
        StringBuilder stringBuilder = new StringBuilder(">>onTaskFailedSubloop");
        stringBuilder.append(" failCode = ");
        stringBuilder.append(task.p());
        stringBuilder.append(" failMsg = ");
        stringBuilder.append(task.q());
        AppLog.info("SuperAppSDK", stringBuilder.toString());
        DownloadInfo downloadInfo = this.taskStore.get(task.c());
        // Codes -40 and -12 also post DownloadErrorTask; -18, further down, also calls
        // cleanupStorage.
        if (task.p() == -40 || task.p() == -12) {
            ThreadHelper.getInstance().post(new DownloadErrorTask(this));
        }
        this.downloader.a(task, true);
        if (downloadInfo != null) {
            downloadInfo.sign.errorCode = task.p();
            downloadInfo.sign.errorMessage = task.q().replace("|", "&");
            downloadInfo.state = AppStatus.FAIL;
            this.taskDb.save(downloadInfo);
            StatManager.getInstance().reportFail(downloadInfo);
            postMessage(this.eventDispatcher.obtainMessage(1007, downloadInfo));
        }
        if (task.p() == -18) {
            FileUtils.cleanupStorage();
        }
    }

    @Override
    public final void d(b task) {
        AppLog.info("SuperAppSDK", ">>onTaskPausedSubloop");
        DownloadInfo downloadInfo = this.taskStore.get(task.c());
        if (downloadInfo != null) {
            // Pause keeps the progress values from the task so a later resume or the SDK's state 2
            // can tell it is not a fresh start.
            downloadInfo.versionCode = task.g();
            downloadInfo.speed.receivedLength = task.f();
            downloadInfo.speed.totalLength = task.e();
            // Unlike the other callbacks, this stores the raw millis without the a() call.
            downloadInfo.speed.updateTime = System.currentTimeMillis();
            downloadInfo.state = AppStatus.PAUSED;
            downloadInfo.sign.errorCode = task.p();
            downloadInfo.sign.errorMessage = task.q();
            this.taskDb.save(downloadInfo);
            StatManager.getInstance().reportPause(downloadInfo);
            postMessage(this.eventDispatcher.obtainMessage(1005, downloadInfo));
        }
    }

    @Override
    public final void e(b task) {
        DownloadInfo downloadInfo = this.taskStore.get(task.c());
        if (downloadInfo != null) {
            downloadInfo.versionCode = task.g();
            downloadInfo.speed.receivedLength = task.f();
            downloadInfo.speed.totalLength = task.e();
            downloadInfo.speed.speedText = new StringBuilder(String.valueOf(Math.round((double) (task.r() / 1024)))).append("KB/S").toString();
            downloadInfo.speed.updateTime = com.oem.superapp.mid.util.a.a(System.currentTimeMillis());
            downloadInfo.state = AppStatus.DOWNLOADING;
            StringBuilder stringBuilder = new StringBuilder("downloadProgress = ");
            stringBuilder.append(downloadInfo.versionCode);
            stringBuilder.append(" receivedLength = ");
            stringBuilder.append(downloadInfo.speed.receivedLength);
            stringBuilder.append(" totalLength = ");
            stringBuilder.append(downloadInfo.speed.totalLength);
            stringBuilder.append(" speed = ");
            stringBuilder.append(downloadInfo.speed.speedText);
            AppLog.info(TAG, stringBuilder.toString());
            this.taskDb.save(downloadInfo);
            postMessage(this.eventDispatcher.obtainMessage(1003, downloadInfo));
        }
    }

    @Override
    public final void f(b task) {
        AppLog.info("SuperAppSDK", ">>onTaskStartedSubloop");
        DownloadInfo downloadInfo = this.taskStore.get(task.c());
        if (downloadInfo != null) {
            Message obtainMessage;
            downloadInfo.state = AppStatus.DOWNLOADING;
            if (task.f() > 0L) {
                StatManager.getInstance().reportResume(downloadInfo);
                obtainMessage = this.eventDispatcher.obtainMessage(1011, downloadInfo);
            } else {
                StatManager.getInstance().reportStart(downloadInfo);
                downloadInfo.startTime = com.oem.superapp.mid.util.a.a(System.currentTimeMillis());
                obtainMessage = this.eventDispatcher.obtainMessage(1002, downloadInfo);
            }
            this.taskDb.save(downloadInfo);
            postMessage(obtainMessage);
        }
    }

    /**
     * Each event message is wrapped in MessageTask and posted to ThreadHelper rather than sent
     * from the calling thread.
     */
    private void postMessage(Message msg) {
        ThreadHelper.getInstance().post(new MessageTask(this, msg));
    }

    @Override
    public final void onNetworkChanged(NetworkType networkType) {
        if (networkType == NetworkType.WIFI) {
            for (DownloadInfo downloadInfo : this.taskStore.getApkInfos()) {
                if (downloadInfo.state == AppStatus.PAUSED && downloadInfo.type != 3) {
                    continueDownload2(downloadInfo.url, downloadInfo.stat);
                }
            }
        }
    }

    @Override
    public final void onNetworkUnavailable() {
        pauseQueuedTasks();
    }

    @Override
    public final void onNetworkSwitched(NetworkType oldType, NetworkType newType) {
        if (oldType == NetworkType.WIFI && newType != NetworkType.WIFI) {
            pauseQueuedTasks();
        }
    }
}
