/*
 * Callback for the asset that AppWallImageView loads into normalBackground. When the bitmap
 * carries a valid nine-patch chunk, it is wrapped in a NinePatchDrawable with empty padding,
 * stored on the owner and set as the image view's vertical shadow.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.tencent.assistant.manager.AssetImageCache;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class NinePatchLoadListener
  implements AssetImageCache.ImageLoadCallback
{
  private AppWallImageView owner;

  NinePatchLoadListener(AppWallImageView owner)
  {
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled)
      System.out.print(AntiLazyLoad.class);
    this.owner = owner;
  }

  @Override
  public final void onBitmapLoaded(String path, Bitmap bitmap)
  {
    if (bitmap != null)
    {
      byte[] chunk = bitmap.getNinePatchChunk();
      // A null bitmap, or one without a valid nine-patch chunk, is ignored and leaves
      // normalBackground and the shadow unchanged.
      if ((chunk != null) && (NinePatch.isNinePatchChunk(chunk)))
      {
        this.owner.normalBackground = new NinePatchDrawable(this.owner.getContext().getResources(), bitmap, chunk, new Rect(), null);
        this.owner.imageView.setVerticalShadow(this.owner.normalBackground);
      }
    }
  }
}
