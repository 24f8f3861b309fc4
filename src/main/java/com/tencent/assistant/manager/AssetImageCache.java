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

/**
 * Singleton-style cache of asset images. The constructor is public, so other instances can exist,
 * but they all share one static background handler.
 */
public final class AssetImageCache
{
  private static Handler cacheHandler = null;
  private static AssetImageCache instance;
  private static Object handlerLock = new Object();
  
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
   * Reads a whole asset into memory. Returns null if opening or reading throws IOException.
   * RuntimeException and Error are rethrown after the stream is closed.
   */
  public static byte[] readAsset(String paramString)
  {
    byte[] localObject = null;
    InputStream localInputStream = null;
    try
    {
      try
      {
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        localInputStream = GlobalManager.self().getContext().getAssets().open(paramString);
        byte[] arrayOfByte = new byte[100];
        int i = localInputStream.read(arrayOfByte, 0, 100);
        // read returns -1 at end of stream. A return of 0 also ends the loop.
        while (i > 0)
        {
          localByteArrayOutputStream.write(arrayOfByte, 0, i);
          i = localInputStream.read(arrayOfByte, 0, 100);
        }
        localObject = localByteArrayOutputStream.toByteArray();
      }
      catch (IOException localIOException)
      {
        SystemUtils.closeQuietly(localInputStream);
        return localObject;
      }
    }
    catch (RuntimeException | Error localThrowable)
    {
      // close the stream before passing unexpected errors on
      if (localInputStream != null) {
        try
        {
          localInputStream.close();
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
      throw localThrowable;
    }
    if (localInputStream != null) {
      try
      {
        localInputStream.close();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return localObject;
  }
  
  /**
   * Decodes on the calling thread first. If that gives no usable bitmap, it returns null, retries
   * on the handler thread and delivers the result later through the callback.
   */
  public final Bitmap loadBitmap(String paramString, ImageLoadCallback paramImageLoadCallback)
  {
    Bitmap localBitmap = decodeAsset(paramString);
    if ((localBitmap != null) && (!localBitmap.isRecycled()))
    {
      return localBitmap;
    }
    Handler localHandler = getHandler();
    // Without a handler nothing is queued, so the callback is never called.
    if (localHandler == null) {
      return null;
    }
    // Each path holds one callback. A second request for the same path before the first finishes
    // replaces the earlier callback.
    pendingCallbacks.put(paramString, paramImageLoadCallback);
    localHandler.post(new AssetImageLoadTask(this, paramString));
    return null;
  }
  
  /**
   * Returns null when the asset can't be opened or decoded.
   */
  static Bitmap decodeAsset(String paramString)
  {
    Bitmap localBitmap = null;
    InputStream localInputStream = null;
    try
    {
      localInputStream = GlobalManager.self().getContext().getAssets().open(paramString);
      localBitmap = BitmapFactory.decodeStream(localInputStream);
      localInputStream.close();
    }
    catch (IOException localIOException)
    {
      SystemUtils.closeQuietly(localInputStream);
    }
    return localBitmap;
  }
  
  /**
   * The handler is static, so handlerLock guards it across instances. It is created once and
   * reused.
   */
  private synchronized Handler getHandler()
  {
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
    public abstract void onBitmapLoaded(String paramString, Bitmap paramBitmap);
  }
}
