/*
 * Classifies a touch sequence as a tap or a movement by comparing later positions with the down
 * position. evaluate returns 2 for a release near the down point and 1 for movement beyond 20 px
 * or for any unlisted action. Otherwise it returns 0, or on a down event the down callback's
 * value. After a 1 or a 2 the down point is forgotten.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.view.MotionEvent;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class TapGestureHandler extends TouchHandler
{
  private float downX;
  private float downY;

  public TapGestureHandler(TouchHandlerManager manager)
  {
    super(manager);
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled)
      System.out.print(AntiLazyLoad.class);
    // -1 marks that no down point is recorded; isMoved then reports movement.
    this.downX = -1.0F;
    this.downY = -1.0F;
    this.mode = 1;
  }

  @Override
  public final int evaluate(MotionEvent event)
  {
    int result = 0;
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      this.downX = event.getX();
      this.downY = event.getY();
      if (this.touchCallback != null)
        result = this.touchCallback.onTouchDown();
      break;
    case MotionEvent.ACTION_UP:
      if (!isMoved(event))
      {
        result = 2;
        break;
      }
      result = 1;
      break;
    case MotionEvent.ACTION_MOVE:
      if (isMoved(event))
        result = 1;
      break;
    default:
      // Any action not listed above, such as a cancel, ends the gesture as a movement.
      result = 1;
      break;
    }
    if ((result == 1) || (result == 2))
    {
      this.downY = -1.0F;
      this.downX = -1.0F;
    }
    return result;
  }

  // True unless the pointer stayed within 20 px of the down position
  private boolean isMoved(MotionEvent event)
  {
    boolean moved = true;
    if ((event != null) && (this.downX != -1.0F) && (this.downY != -1.0F))
    {
      float dx = this.downX - event.getX();
      float dy = this.downY - event.getY();
      // Squared distance is compared with 400 = 20 * 20. For example, dx 12 and dy 16 give 400,
      // which counts as not moved, while dx 15 and dy 15 give 450, which counts as moved.
      if (!(dx * dx + dy * dy > 400.0F))
        moved = false;
    }
    return moved;
  }
}
