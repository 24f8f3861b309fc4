package com.tencent.assistant.manager;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.assistant.download.AppStatusManager;
import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Forwards download state events to listeners registered per download URL. Listeners are held
 * weakly, so a caller must keep its own reference or it stops receiving events.
 */
public final class AppStateManager
  implements UIEventListener
{
  private static AppStateManager instance;
  private ConcurrentHashMap<String, ArrayList<WeakReference<AppStateListener>>> listenersByKey;
  private ReferenceQueue<AppStateListener> referenceQueue;
  
  private AppStateManager()
  {
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES) {
      if (PatchSwitches.hackEnabled) {
        java.lang.System.out.print(AntiLazyLoad.class);
      }
    }
    this.listenersByKey = null;
    GlobalManager.self().getEventController().addUIEventListener(1002, this);
    GlobalManager.self().getEventController().addUIEventListener(1003, this);
    GlobalManager.self().getEventController().addUIEventListener(1005, this);
    GlobalManager.self().getEventController().addUIEventListener(1007, this);
    GlobalManager.self().getEventController().addUIEventListener(1006, this);
    GlobalManager.self().getEventController().addUIEventListener(1008, this);
    GlobalManager.self().getEventController().addUIEventListener(1010, this);
    GlobalManager.self().getEventController().addUIEventListener(1014, this);
    GlobalManager.self().getEventController().addUIEventListener(1013, this);
    GlobalManager.self().getEventController().addUIEventListener(1023, this);
    GlobalManager.self().getEventController().addUIEventListener(1001, this);
    this.listenersByKey = new ConcurrentHashMap();
    this.referenceQueue = new ReferenceQueue();
  }
  
  public static synchronized AppStateManager getInstance()
  {
    if (instance == null) {
      instance = new AppStateManager();
    }
    return instance;
  }
  
  /**
   * Ignores a null listener or an empty key. All work runs under the listenersByKey lock.
   */
  public final void addListener(String key, AppStateListener listener)
  {
    if ((listener == null) || (TextUtils.isEmpty(key))) {
      return;
    }
    synchronized (this.listenersByKey)
    {
      // drop references to listeners that have been garbage collected
      for (;;)
      {
        // Drains every cleared reference, not just one, and searches for each under every key.
        Reference<? extends AppStateListener> localReference = this.referenceQueue.poll();
        if (localReference == null) {
          break;
        }
        Iterator<String> localIterator = this.listenersByKey.keySet().iterator();
        while (localIterator.hasNext())
        {
          String str = localIterator.next();
          ArrayList<WeakReference<AppStateListener>> localArrayList = this.listenersByKey.get(str);
          // Iterating over a copy lets entries be removed from the live list without breaking the
          // loop.
          ArrayList<WeakReference<AppStateListener>> localCopy = new ArrayList<WeakReference<AppStateListener>>();
          localCopy.addAll(localArrayList);
          for (WeakReference<AppStateListener> localWeakReference : localCopy)
          {
            if (localWeakReference == localReference) {
              localArrayList.remove(localWeakReference);
            }
          }
          // Keys with no listeners left are dropped so the map doesn't keep empty lists.
          if (localArrayList.size() == 0) {
            this.listenersByKey.remove(str);
          }
        }
      }
      // The check is by identity, so the same listener under the same key is registered only once.
      if (this.listenersByKey.containsKey(key))
      {
        Iterator<WeakReference<AppStateListener>> localListenerIterator = this.listenersByKey.get(key).iterator();
        while (localListenerIterator.hasNext())
        {
          if (localListenerIterator.next().get() == listener) {
            return;
          }
        }
      }
      // Registering with referenceQueue is what lets the purge above find this entry once the
      // listener is collected.
      WeakReference<AppStateListener> localWeakReference = new WeakReference<AppStateListener>(listener, this.referenceQueue);
      ArrayList<WeakReference<AppStateListener>> localArrayList = this.listenersByKey.get(key);
      if (localArrayList != null)
      {
        localArrayList.add(localWeakReference);
        return;
      }
      localArrayList = new ArrayList<WeakReference<AppStateListener>>();
      localArrayList.add(localWeakReference);
      this.listenersByKey.put(key, localArrayList);
    }
  }
  
  @Override
  public final void handleUIEvent(Message msg)
  {
    // Any payload that isn't a DownloadInfo is ignored.
    if ((msg.obj == null) || (!(msg.obj instanceof DownloadInfo))) {
      return;
    }
    DownloadInfo localDownloadInfo = (DownloadInfo)msg.obj;
    // Several event codes map to the same status. Codes not listed are ignored.
    switch (msg.what)
    {
    default: 
      return;
    case 1006: 
      notifyStateChange(localDownloadInfo, AppStatusManager.AppStatus.COMPLETE);
      return;
    case 1013: 
    case 1023: 
      notifyStateChange(localDownloadInfo, AppStatusManager.AppStatus.INIT);
      return;
    case 1014: 
      notifyStateChange(localDownloadInfo, AppStatusManager.AppStatus.INSTALLED);
      return;
    case 1002: 
    case 1003: 
    case 1010: 
      notifyStateChange(localDownloadInfo, AppStatusManager.AppStatus.DOWNLOADING);
      return;
    case 1008: 
      notifyStateChange(localDownloadInfo, AppStatusManager.AppStatus.QUEUING);
      return;
    case 1007: 
      notifyStateChange(localDownloadInfo, AppStatusManager.AppStatus.FAIL);
      return;
    case 1005: 
      notifyStateChange(localDownloadInfo, AppStatusManager.AppStatus.PAUSED);
      return;
    }
  }
  
  private void notifyStateChange(DownloadInfo info, AppStatusManager.AppStatus status)
  {
    if ((this.listenersByKey == null) || (this.listenersByKey.size() <= 0)) {
      return;
    }
    // Listeners are looked up by the download's url, so they must be registered under that URL to
    // be notified.
    ArrayList<WeakReference<AppStateListener>> localArrayList1 = this.listenersByKey.get(info.url);
    if (localArrayList1 == null) {
      return;
    }
    // Strong references are taken before notifying so no listener is collected mid-loop.
    // Already-collected listeners come back null and are skipped.
    ArrayList<AppStateListener> localArrayList2 = new ArrayList<AppStateListener>();
    for (WeakReference<AppStateListener> localWeakReference : localArrayList1) {
      localArrayList2.add(localWeakReference.get());
    }
    for (AppStateListener localAppStateListener : localArrayList2)
    {
      if (localAppStateListener != null) {
        localAppStateListener.onAppStateChange(info.url, status);
      }
    }
  }
  
  public static abstract interface AppStateListener
  {
    public abstract void onAppStateChange(String url, AppStatusManager.AppStatus status);
  }
}
