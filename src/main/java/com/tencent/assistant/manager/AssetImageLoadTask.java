/*
 * Background step of AssetImageCache.loadBitmap. It decodes the asset at key again and, if the
 * bitmap is usable, takes that key's pending callback out of the cache and posts an
 * AssetImageCallbackTask to the main handler to deliver it.
 */
package com.tencent.assistant.manager;

import android.graphics.Bitmap;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class AssetImageLoadTask
  implements Runnable
{
  private AssetImageCache owner;
  final String key;
  
  AssetImageLoadTask(AssetImageCache cache, String key)
  {
    this.owner = cache;
    this.key = key;
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES) {
      if (PatchSwitches.antiLazyLoadEnabled) {
        java.lang.System.out.print(AntiLazyLoad.class);
      }
    }
  }
  
  @Override
  public final void run()
  {
    Bitmap bitmap = AssetImageCache.decodeAsset(this.key);
    if ((bitmap != null) && (!bitmap.isRecycled()))
    {
      // remove makes each stored callback fire at most once; if decoding fails, the callback stays
      // in the map and is never invoked.
      AssetImageCache.ImageLoadCallback callback = this.owner.pendingCallbacks.remove(this.key);
      if (callback != null) {
        HandlerUtils.getMainHandler().post(new AssetImageCallbackTask(this, callback, bitmap));
      }
    }
  }
}
