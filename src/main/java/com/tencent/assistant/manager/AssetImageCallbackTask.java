package com.tencent.assistant.manager;

import android.graphics.Bitmap;

/**
 * Hands a decoded asset image to the callback that asked for it; posted to the main thread.
 */
final class AssetImageCallbackTask
  implements Runnable
{
  private final AssetImageLoadTask task;
  private final AssetImageCache.ImageLoadCallback callback;
  private final Bitmap bitmap;

  AssetImageCallbackTask(AssetImageLoadTask task, AssetImageCache.ImageLoadCallback callback, Bitmap bitmap)
  {
    this.task = task;
    this.callback = callback;
    this.bitmap = bitmap;
  }

  @Override
  public final void run()
  {
    this.callback.onBitmapLoaded(this.task.key, this.bitmap);
  }
}
