/*
 * Loads bitmaps and raw bytes from the app's assets. loadBitmap first decodes on the calling
 * thread and returns the bitmap if it is usable. If not, it stores the caller's callback under the
 * path and posts an AssetImageLoadTask to one background handler, created lazily and shared. That
 * task decodes again and delivers the bitmap on the main thread, so a deferred request returns
 * null at first and its result arrives later through the callback.
 */
package com.tencent.assistant.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.oem.superapp.mid.util.SystemUtils;
import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

public final class AssetImageCache
{
  /**
   * This field is static, so every AssetImageCache shares one handler; handlerLock guards its
   * creation.
   */
  private static Handler cacheHandler = null;
  private static AssetImageCache instance;
  private static Object handlerLock = new Object();
  
  /**
   * Holds one callback per path; a second request for the same path before the first completes
   * replaces the earlier callback. It is package-private so AssetImageLoadTask can remove entries.
   */
  ConcurrentHashMap<String, ImageLoadCallback> pendingCallbacks;
  
  public AssetImageCache()
  {
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES) {
      if (PatchSwitches.antiLazyLoadEnabled) {
        System.out.print(AntiLazyLoad.class);
      }
    }
    pendingCallbacks = new ConcurrentHashMap();
  }
  
  public static synchronized AssetImageCache getInstance()
  {
    if (instance == null) {
      instance = new AssetImageCache();
    }
    return instance;
  }
  
  /**
   * Reads the whole asset in 100-byte chunks until read returns -1; a 250-byte asset is read as
   * 100, 100 and 50. Returns null if the asset cannot be opened or read. A RuntimeException or
   * Error closes the stream and is rethrown.
   */
  public static byte[] readAsset(String path)
  {
    byte[] data = null;
    InputStream stream = null;
    try
    {
      try
      {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        stream = GlobalManager.self().getContext().getAssets().open(path);
        byte[] buffer = new byte[100];
        int i = stream.read(buffer, 0, 100);
        while (i > 0)
        {
          out.write(buffer, 0, i);
          i = stream.read(buffer, 0, 100);
        }
        data = out.toByteArray();
      }
      catch (IOException e)
      {
        SystemUtils.closeQuietly(stream);
        return data;
      }
    }
    catch (RuntimeException | Error t)
    {
      // close the stream before passing unexpected errors on
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      throw t;
    }
    // A failed close is only printed; the bytes already read are still returned.
    if (stream != null) {
      try
      {
        stream.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return data;
  }
  
  public final Bitmap loadBitmap(String path, ImageLoadCallback callback)
  {
    Bitmap bitmap = decodeAsset(path);
    // A recycled bitmap is treated like a failed decode and falls through to the background path.
    if ((bitmap != null) && (!bitmap.isRecycled()))
    {
      return bitmap;
    }
    Handler handler = getHandler();
    // If no handler could be created, the callback is not stored and the caller gets null with no
    // later notification.
    if (handler == null) {
      return null;
    }
    // The callback is stored before the task is posted so the task can find it when it finishes.
    pendingCallbacks.put(path, callback);
    handler.post(new AssetImageLoadTask(this, path));
    return null;
  }
  
  /**
   * Returns null when the asset cannot be opened, or when BitmapFactory cannot decode its data.
   */
  static Bitmap decodeAsset(String path)
  {
    Bitmap bitmap = null;
    InputStream stream = null;
    try
    {
      stream = GlobalManager.self().getContext().getAssets().open(path);
      bitmap = BitmapFactory.decodeStream(stream);
      stream.close();
    }
    catch (IOException e)
    {
      SystemUtils.closeQuietly(stream);
    }
    return bitmap;
  }
  
  private synchronized Handler getHandler()
  {
    // The static lock is what protects the shared static handler; the method's own instance lock
    // alone would not cover other instances.
    synchronized (handlerLock)
    {
      if (cacheHandler == null) {
        cacheHandler = HandlerUtils.createHandler("AssetImageHandler");
      }
      return cacheHandler;
    }
  }
  
  public static abstract interface ImageLoadCallback
  {
    public abstract void onBitmapLoaded(String path, Bitmap bitmap);
  }
}
