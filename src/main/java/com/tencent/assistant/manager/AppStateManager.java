/*
 * Turns download events into per-URL app status notifications for weakly held listeners. The
 * single instance subscribes itself to eleven UI event codes when first created. When an event
 * carries a DownloadInfo, its code is mapped to an AppStatus and passed to every live listener
 * registered under that download's url. Listeners sit as weak references in per-key lists inside a
 * concurrent map. References that have been collected are purged through a reference queue, but
 * only during the next addListener call, so the key given to addListener must equal
 * DownloadInfo.url to be notified.
 */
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

public final class AppStateManager
  implements UIEventListener
{
  private static AppStateManager instance;
  /**
   * Maps a key to its listeners' weak references; a key whose list becomes empty during the purge
   * is removed.
   */
  private ConcurrentHashMap<String, ArrayList<WeakReference<AppStateListener>>> listenersByKey;
  /**
   * Receives every WeakReference created in addListener once its listener is collected, which is
   * how the purge finds stale entries.
   */
  private ReferenceQueue<AppStateListener> referenceQueue;
  
  private AppStateManager()
  {
    // This block prints the AntiLazyLoad class only when both static switches are true; otherwise
    // it does nothing and never touches the manager's state.
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES) {
      if (PatchSwitches.antiLazyLoadEnabled) {
        java.lang.System.out.print(AntiLazyLoad.class);
      }
    }
    // The map stays null until all registrations are done; notifyStateChange checks for null, so
    // an event delivered before the map exists is dropped rather than failing.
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
  
  /**
   * Lazily creates the single instance under the class lock, so the event subscriptions in the
   * constructor happen once, on the first call.
   */
  public static synchronized AppStateManager getInstance()
  {
    if (instance == null) {
      instance = new AppStateManager();
    }
    return instance;
  }
  
  /**
   * Ignores a null listener or empty key. Otherwise, under the map's lock, it drains collected
   * references, skips an object already registered under the key, and then appends a new weak
   * reference, creating the list if needed. Example: adding listener A twice for "u" leaves one
   * reference to A under "u".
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
        // poll does not block, so the loop ends as soon as the queue holds no more cleared
        // references.
        Reference<? extends AppStateListener> cleared = this.referenceQueue.poll();
        if (cleared == null) {
          break;
        }
        Iterator<String> keys = this.listenersByKey.keySet().iterator();
        while (keys.hasNext())
        {
          String mapKey = keys.next();
          ArrayList<WeakReference<AppStateListener>> refs = this.listenersByKey.get(mapKey);
          // The scan runs over a copy so that removing from refs does not break the ongoing
          // for-each iteration with a ConcurrentModificationException.
          ArrayList<WeakReference<AppStateListener>> copy = new ArrayList<WeakReference<AppStateListener>>();
          copy.addAll(refs);
          for (WeakReference<AppStateListener> ref : copy)
          {
            if (ref == cleared) {
              refs.remove(ref);
            }
          }
          if (refs.size() == 0) {
            // Removing keys while iterating the keySet is allowed because ConcurrentHashMap
            // iterators are weakly consistent.
            this.listenersByKey.remove(mapKey);
          }
        }
      }
      if (this.listenersByKey.containsKey(key))
      {
        Iterator<WeakReference<AppStateListener>> existing = this.listenersByKey.get(key).iterator();
        while (existing.hasNext())
        {
          // This is an identity check; a collected entry returns null, which never matches the
          // non-null listener.
          if (existing.next().get() == listener) {
            return;
          }
        }
      }
      WeakReference<AppStateListener> ref = new WeakReference<AppStateListener>(listener, this.referenceQueue);
      ArrayList<WeakReference<AppStateListener>> refs = this.listenersByKey.get(key);
      if (refs != null)
      {
        refs.add(ref);
        return;
      }
      refs = new ArrayList<WeakReference<AppStateListener>>();
      refs.add(ref);
      this.listenersByKey.put(key, refs);
    }
  }
  
  @Override
  public final void handleUIEvent(Message msg)
  {
    // Messages whose obj is not a DownloadInfo are ignored, whatever their code.
    if ((msg.obj == null) || (!(msg.obj instanceof DownloadInfo))) {
      return;
    }
    DownloadInfo info = (DownloadInfo)msg.obj;
    switch (msg.what)
    {
    default: 
      return;
    case 1006: 
      notifyStateChange(info, AppStatusManager.AppStatus.COMPLETE);
      return;
    case 1013: 
    case 1023: 
      notifyStateChange(info, AppStatusManager.AppStatus.INIT);
      return;
    case 1014: 
      notifyStateChange(info, AppStatusManager.AppStatus.INSTALLED);
      return;
    case 1002: 
    case 1003: 
    case 1010: 
      notifyStateChange(info, AppStatusManager.AppStatus.DOWNLOADING);
      return;
    case 1008: 
      notifyStateChange(info, AppStatusManager.AppStatus.QUEUING);
      return;
    case 1007: 
      notifyStateChange(info, AppStatusManager.AppStatus.FAIL);
      return;
    case 1005: 
      notifyStateChange(info, AppStatusManager.AppStatus.PAUSED);
      return;
    }
  }
  
  private void notifyStateChange(DownloadInfo info, AppStatusManager.AppStatus status)
  {
    if ((this.listenersByKey == null) || (this.listenersByKey.size() <= 0)) {
      return;
    }
    // Listeners are found by the download's url, so registrations under any other key never see
    // these events.
    ArrayList<WeakReference<AppStateListener>> refs = this.listenersByKey.get(info.url);
    if (refs == null) {
      return;
    }
    // Strong references are collected first so that each listener stays reachable while the
    // callbacks run, and a listener that calls addListener during a callback changes refs rather
    // than the list being walked.
    ArrayList<AppStateListener> listeners = new ArrayList<AppStateListener>();
    for (WeakReference<AppStateListener> ref : refs) {
      listeners.add(ref.get());
    }
    for (AppStateListener listener : listeners)
    {
      // Entries whose listener was collected come back as null and are skipped.
      if (listener != null) {
        listener.onAppStateChange(info.url, status);
      }
    }
  }
  
  public static abstract interface AppStateListener
  {
    public abstract void onAppStateChange(String url, AppStatusManager.AppStatus status);
  }
}
