/*
 * Tracks a one-finger gesture and returns 3 while the manager reports that the tracked point hits
 * id 3, or 0 when it misses. The point is the down position plus the movement summed over move
 * events. An up event clears the sums and resets the manager's handler 3.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.view.MotionEvent;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class SingleFingerTouchHandler extends BaseTouchHandler {
   private float lastX;
   private float lastY;
   private float totalDx;
   private float totalDy;
   private float downX;
   private float downY;

   public SingleFingerTouchHandler(IPhotonViewManager manager) {
      super(manager);
      if(NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
         System.out.print(AntiLazyLoad.class);
      }

      this.handlerType = 4;
   }

   @Override
   public final int handleTouchEvent(MotionEvent event) {
      // Starts at 3, so down and move only clear it on a miss. Any other action, such as a second
      // pointer or a cancel, returns 0 and leaves the tracked state unchanged.
      int result = 3;
      switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
         this.downX = this.lastX = event.getX();
         this.downY = this.lastY = event.getY();
         this.totalDy = 0.0F;
         this.totalDx = 0.0F;
         if(!this.manager.isTouchedWithId(3, this.downX, this.downY, 0)) {
            result = 0;
         }
         break;
      case MotionEvent.ACTION_UP:
         result = this.manager.isTouchedWithId(3, this.downX + this.totalDx, this.downY + this.totalDy, 2) ? 3 : 0;
         this.totalDy = 0.0F;
         this.totalDx = 0.0F;
         this.manager.resetHandler(3);
         break;
      case MotionEvent.ACTION_MOVE:
         this.totalDx += event.getX() - this.lastX;
         this.totalDy += event.getY() - this.lastY;
         this.lastX = event.getX();
         this.lastY = event.getY();
         if(!this.manager.isTouchedWithId(3, this.downX + this.totalDx, this.downY + this.totalDy, 1)) {
            result = 0;
         }
         break;
      default:
         result = 0;
         break;
      }

      return result;
   }
}
