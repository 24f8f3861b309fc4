/*
 * Applies a thumbnail outcome for an AppWallImageView on the handler's thread: message 0 carries a
 * ThumbnailRequest to display, and message 1 asks the owner for its error picture.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.assistant.thumbnailCache.ThumbnailRequest;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class ImageHandler extends Handler
{
  private AppWallImageView owner;

  ImageHandler(AppWallImageView owner)
  {
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled)
      System.out.print(AntiLazyLoad.class);
    this.owner = owner;
  }

  @Override
  public final void handleMessage(Message message)
  {
    // Every message, including unknown codes, first hides the ring and the percentage text.
    this.owner.loadingView.setVisibility(View.GONE);
    this.owner.percentText.setVisibility(View.GONE);
    switch (message.what)
    {
    case 0:
      ThumbnailRequest request = (ThumbnailRequest)message.obj;
      // A request whose key differs from the owner's current imageKey is dropped, so a late result
      // for an earlier load can't replace the newer image.
      if ((request != null) && (request.getKey().equals(this.owner.imageKey)))
      {
        Bitmap loaded = request.bitmap;
        // owner.bitmap takes the delivered bitmap even when it is null or recycled; only a usable
        // bitmap is actually shown.
        this.owner.bitmap = loaded;
        if ((loaded != null) && (!loaded.isRecycled()))
        {
          this.owner.imageView.setVisibility(View.VISIBLE);
          this.owner.imageView.setBitmap(loaded);
          this.owner.loadingView.setVisibility(View.GONE);
          this.owner.percentText.setVisibility(View.GONE);
        }
      }
      break;
    case 1:
      this.owner.showError();
      break;
    default:
      break;
    }
  }
}
