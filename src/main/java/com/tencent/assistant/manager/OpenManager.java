/*
 * Opens apps on request, or automatically once an app finishes installing. openByType dispatches
 * on the AppOpenType. A common or install type is launched by package name, intent action or view
 * URI. A task type launches the task's package, reports statistics, and passes the task to a
 * monitor class found by reflection. Events 1024 and 1033 carry a DownloadInfo and record an open
 * request under the package name. Event 1012 carries a LocalApkInfo, looks up that package's
 * request and replays it through openByType, so the first two events must come before 1012 for the
 * app to open.
 */
package com.tencent.assistant.manager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.oem.superapp.mid.util.SystemUtils;
import com.tencent.assistant.download.DownloadInfo;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.localres.LocalApkInfo;
import com.tencent.assistant.model.AppOpenType;
import com.tencent.assistant.model.CommonOpenType;
import com.tencent.assistant.model.TaskInfo;
import com.tencent.assistant.model.TaskOpenType;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.st.StatisticsReporter;
import com.tencent.assistant.utils.LogUtil;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

public final class OpenManager
  implements UIEventListener
{
  private static OpenManager instance = null;
  /**
   * Pending open requests keyed by package name; a later request for the same package replaces the
   * earlier one.
   */
  private ConcurrentHashMap<String, AppOpenType> pendingOpens;
  
  private OpenManager()
  {
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES) {
      if (PatchSwitches.antiLazyLoadEnabled) {
        java.lang.System.out.print(AntiLazyLoad.class);
      }
    }
    this.pendingOpens = null;
    GlobalManager.self().getEventController().addUIEventListener(1033, this);
    GlobalManager.self().getEventController().addUIEventListener(1024, this);
    GlobalManager.self().getEventController().addUIEventListener(1012, this);
    this.pendingOpens = new ConcurrentHashMap();
  }
  
  public static synchronized OpenManager getInstance()
  {
    if (instance == null) {
      instance = new OpenManager();
    }
    return instance;
  }
  
  /**
   * Returns false for a null argument or an unhandled type. For the common branch it returns
   * whether an activity was started; for the task branch it returns openTaskApp's result.
   */
  public final boolean openByType(AppOpenType appOpenType)
  {
    boolean started = true;
    boolean opened = false;
    if (appOpenType != null)
    {
      switch (appOpenType.openType())
      {
      // Both types share this branch and the cast, so any AppOpenType reporting OPEN_TYPE_INSTALL
      // must be a CommonOpenType.
      case OPEN_TYPE_COMMON: 
      case OPEN_TYPE_INSTALL: 
      {
        LogUtil.debug("OpenManager", ">>open OPEN_TYPE_COMMON");
        CommonOpenType commonType = (CommonOpenType)appOpenType;
        if (commonType != null)
        {
          // launch by package name first, then by action, then by uri
          if (!TextUtils.isEmpty(commonType.title))
          {
            // title is used as a package name. When it is set, a missing launch intent ends with
            // false, and subtitle and uri are not tried.
            Intent intent = GlobalManager.self().getContext().getPackageManager().getLaunchIntentForPackage(commonType.title);
            if (intent != null)
            {
              // startActivity requires FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              GlobalManager.self().getContext().startActivity(intent);
            }
            else
            {
              started = false;
            }
          }
          else if (!TextUtils.isEmpty(commonType.subtitle))
          {
            // subtitle is used as an intent action string.
            Intent intent = new Intent(commonType.subtitle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GlobalManager.self().getContext().startActivity(intent);
          }
          else if (!TextUtils.isEmpty(commonType.uri))
          {
            Uri uri = Uri.parse(commonType.uri);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GlobalManager.self().getContext().startActivity(intent);
          }
          else
          {
            started = false;
          }
        }
        else
        {
          started = false;
        }
        // In the action and uri branches, started stays true whenever startActivity returns
        // normally.
        opened = started;
        break;
      }
      case OPEN_TYPE_TASK: 
      {
        LogUtil.debug("OpenManager", ">>open OPEN_TYPE_TASK");
        TaskOpenType taskType = (TaskOpenType)appOpenType;
        opened = openTaskApp(taskType.task);
        if (opened)
        {
          LogUtil.debug("OpenManager", ">>open \u5f00\u59cb\u76d1\u63a7--taskId = " + taskType.task.startTime);
          try
          {
            // The monitor is reached by name at run time, so OpenManager has no compile-time
            // dependency on it. Any reflection failure is only printed, and the method still
            // returns true because the app is already open.
            Class<?> monitorClass = Class.forName("com.tencent.assistant.oem.superapp.scorewall.AppMonitorManager");
            // getInstance is invoked as a static method, hence the null receiver.
            Object monitor = monitorClass.getDeclaredMethod("getInstance", new Class[0]).invoke(null, new Object[0]);
            monitorClass.getMethod("setOpenApp", TaskInfo.class).invoke(monitor, taskType.task);
          }
          catch (ClassNotFoundException e)
          {
            e.printStackTrace();
          }
          catch (NoSuchMethodException e)
          {
            e.printStackTrace();
          }
          catch (IllegalAccessException e)
          {
            e.printStackTrace();
          }
          catch (IllegalArgumentException e)
          {
            e.printStackTrace();
          }
          catch (InvocationTargetException e)
          {
            e.printStackTrace();
          }
        }
        break;
      }
      default: 
        break;
      }
    }
    return opened;
  }
  
  /**
   * Launches the package named by task.label. Each outcome is reported under its own event name,
   * with "appId," plus task.endTime as the value. Returns true only if a launch intent exists and
   * startActivity does not throw ActivityNotFoundException.
   */
  private static boolean openTaskApp(TaskInfo task)
  {
    boolean started = true;
    Intent intent = GlobalManager.self().getContext().getPackageManager().getLaunchIntentForPackage(task.label);
    if (intent != null)
    {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try
      {
        GlobalManager.self().getContext().startActivity(intent);
        StatisticsReporter.getInstance().report(2, StatisticsReporter.Scene.fromValue(1), "JSOpenSucc", "appId," + task.endTime);
      }
      catch (ActivityNotFoundException e)
      {
        StatisticsReporter.getInstance().report(2, StatisticsReporter.Scene.fromValue(1), "JSOpenActivityNotFoundException", "appId," + task.endTime);
        started = false;
      }
    }
    else
    {
      StatisticsReporter.getInstance().report(2, StatisticsReporter.Scene.fromValue(1), "JSOpenGetIntentNull", "appId," + task.endTime);
      started = false;
    }
    return started;
  }
  
  /**
   * Returns false for null info or an empty package name; otherwise returns what
   * SystemUtils.openApp reports.
   */
  public static boolean openDownloadedApp(DownloadInfo info)
  {
    boolean opened = false;
    if ((info != null) && (!TextUtils.isEmpty(info.packageName)))
    {
      LogUtil.debug("DownloadProxy", ">>open(" + info.packageName + ")");
      opened = SystemUtils.openApp(info.packageName);
    }
    return opened;
  }
  
  @Override
  public final void handleUIEvent(Message msg)
  {
    LogUtil.debug("OpenManager", ">>handleUIEvent msg = " + msg);
    switch (msg.what)
    {
    case 1012: 
    {
      LocalApkInfo apkInfo = (LocalApkInfo)msg.obj;
      if (apkInfo != null)
      {
        // Only packages recorded earlier by a 1024 or 1033 event are opened; others are ignored.
        AppOpenType openType = this.pendingOpens.get(apkInfo.packageName);
        if (openType != null) {
          openByType(openType);
        }
      }
      break;
    }
    case 1024: 
    case 1033: 
    {
      DownloadInfo info = (DownloadInfo)msg.obj;
      // contains matches "3" anywhere in the mode string, so "3" and "13" both qualify.
      if ((info != null) && (!TextUtils.isEmpty(info.installMode)) && (info.installMode.contains("3")))
      {
        // With pauseState 1 and extInfo present, a TaskOpenType is built from extInfo. Otherwise a
        // CommonOpenType is stored whose title is the package name, so openByType later launches
        // the app by package.
        if ((info.pauseState == 1) && (info.extInfo != null))
        {
          LogUtil.debug("OpenManager", ">>handleUIEvent \u5b89\u88c5\u5f00\u59cb\u5e76\u4e14\u9700\u8981\u81ea\u52a8\u6253\u5f00\uff0c\u8bb0\u5f55\u6253\u5f00\u540e\u9700\u8981\u76d1\u63a7\u2605");
          TaskOpenType taskType = new TaskOpenType(info.extInfo);
          this.pendingOpens.put(info.packageName, taskType);
          break;
        }
        LogUtil.debug("OpenManager", ">>handleUIEvent \u5b89\u88c5\u5f00\u59cb\u5e76\u4e14\u9700\u8981\u81ea\u52a8\u6253\u5f00\uff0c\u8bb0\u5f55\u6253\u5f00\u540e\u4e0d\u9700\u8981\u76d1\u63a7");
        CommonOpenType commonType = new CommonOpenType();
        commonType.title = info.packageName;
        this.pendingOpens.put(commonType.title, commonType);
      }
      break;
    }
    default: 
      break;
    }
  }
  
  /**
   * fromCode maps 1 to OPEN_TYPE_TASK and 2 to OPEN_TYPE_INSTALL. Every other value, including 0
   * and negatives, maps to OPEN_TYPE_COMMON.
   */
  public static enum OpenType
  {
    OPEN_TYPE_COMMON,
    OPEN_TYPE_TASK,
    OPEN_TYPE_INSTALL;
    
      private OpenType()
    {
        if (NotDoVerifyClasses.DO_VERIFY_CLASSES) {
            if (PatchSwitches.antiLazyLoadEnabled)
            {
                java.lang.System.out.print(AntiLazyLoad.class);
                return;
            }
        }
    }

    public static OpenType[] copyValues()
    {
        // Returns a separate array in declaration order, so changing it does not affect other
        // callers.
        return values().clone();
    }

  public static OpenType fromCode(int code)
  {
    switch (code)
    {
    default: 
      return OPEN_TYPE_COMMON;
    case 2: 
      return OPEN_TYPE_INSTALL;
    case 1: 
      return OPEN_TYPE_TASK;
    }
  }
  }
}
