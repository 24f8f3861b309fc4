/*
 * Forwards clicks on the image to the TapCallback the owner received in load or loadWithFallback.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.view.View;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class RetryClickListener
  implements View.OnClickListener
{
  private AppWallImageView owner;

  RetryClickListener(AppWallImageView owner)
  {
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled)
      System.out.print(AntiLazyLoad.class);
    this.owner = owner;
  }

  @Override
  public final void onClick(View view)
  {
    // owner.listener is read at click time, so the callback from the most recent load call is the
    // one invoked; a null callback means the click is ignored.
    if (this.owner.listener != null)
      this.owner.listener.onTap();
  }
}
