/*
 * Releases thumbnail outcomes that AppWallImageView held back while its image animation ran. At
 * animation end it clears loading, then posts the held request as message 0, or message 1 if no
 * request is held but a failure was seen.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.view.animation.Animation;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

final class ProgressAnimationListener
  implements Animation.AnimationListener
{
  private AppWallImageView owner;

  ProgressAnimationListener(AppWallImageView owner)
  {
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled)
      System.out.print(AntiLazyLoad.class);
    this.owner = owner;
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }

  // Delivers a thumbnail result that arrived while the animation was running
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    this.owner.loading = false;
    if (this.owner.pendingResult != null)
    {
      // A held result wins: when both pendingResult and loadFailed are set, only message 0 is
      // sent.
      this.owner.handler.obtainMessage(0, this.owner.pendingResult).sendToTarget();
      return;
    }
    if (this.owner.loadFailed)
      this.owner.handler.sendEmptyMessageDelayed(1, 0L);
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }
}
