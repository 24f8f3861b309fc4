/*
 * Tracks a gesture made with one or two fingers and asks the view manager, on down, move and up,
 * whether the tracked point hits id 3. It returns 3 on a hit and 0 otherwise. The tracked point
 * starts at the down position and moves by the deltas summed since then, and while two fingers are
 * down it follows their midpoint. An up event clears the sums and resets the manager's handler 3.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.view.MotionEvent;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class MultiPointerTouchHandler extends BaseTouchHandler {
   private float totalDy;
   private float totalDx;
   /**
    * -1 before any down. 0 tracks the first pointer, 2 the midpoint of two pointers, and 1 the
    * second pointer after the first has lifted.
    */
   private int pointerMode;
   private float downY;
   private float downX;
   private float lastY;
   private float lastX;

   public MultiPointerTouchHandler(IPhotonViewManager manager) {
      super(manager);
      if(NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled) {
         System.out.print(AntiLazyLoad.class);
      }

      this.pointerMode = -1;
      this.handlerType = 3;
   }

   @Override
   public final int handleTouchEvent(MotionEvent event) {
      int result = 0;
      switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
         this.pointerMode = 0;
         this.downX = this.lastX = event.getX();
         this.downY = this.lastY = event.getY();
         this.totalDy = 0.0F;
         this.totalDx = 0.0F;
         // The last argument to isTouchedWithId is 0 on down, 1 on move and 2 on up.
         if(this.manager.isTouchedWithId(3, this.downX, this.downY, 0)) {
            result = 3;
         }

         return result;
      case MotionEvent.ACTION_UP:
         if(this.manager.isTouchedWithId(3, this.downX + this.totalDx, this.downY + this.totalDy, 2)) {
            result = 3;
         }

         this.totalDy = 0.0F;
         this.totalDx = 0.0F;
         this.manager.resetHandler(3);
         return result;
      case MotionEvent.ACTION_MOVE:
         // Track the midpoint while two pointers are down, otherwise the remaining pointer.
         if(this.pointerMode == 2) {
            this.totalDx += (event.getX() + event.getX(1)) / 2.0F - this.lastX;
            this.totalDy += (event.getY() + event.getY(1)) / 2.0F - this.lastY;
            this.lastX = (event.getX() + event.getX(1)) / 2.0F;
            this.lastY = (event.getY() + event.getY(1)) / 2.0F;
         } else if(this.pointerMode == 0) {
            this.totalDx += event.getX() - this.lastX;
            this.totalDy += event.getY() - this.lastY;
            this.lastX = event.getX();
            this.lastY = event.getY();
         } else if(this.pointerMode == 1) {
            this.totalDx += event.getX() - this.lastX;
            this.totalDy += event.getY() - this.lastY;
            this.lastX = event.getX();
            this.lastY = event.getY();
         }

         if(this.manager.isTouchedWithId(3, this.downX + this.totalDx, this.downY + this.totalDy, 1)) {
            result = 3;
         }

         return result;
      case MotionEvent.ACTION_POINTER_1_DOWN:
      case MotionEvent.ACTION_POINTER_2_DOWN:
         // Second pointer down
         this.pointerMode = 2;
         // Resetting lastX and lastY to the midpoint here keeps the mode switch from jumping. With
         // the first finger at x 110 and the second landing at 150, lastX becomes 130; when both
         // then move 10 right, the midpoint is 140 and totalDx grows by exactly 10.
         this.lastX = (event.getX() + event.getX(1)) / 2.0F;
         this.lastY = (event.getY() + event.getY(1)) / 2.0F;
         return result;
      case MotionEvent.ACTION_POINTER_1_UP:
         // First pointer up, continue with the second one
         this.pointerMode = 1;
         // This event still reports both pointers, so index 1 is the one that stays down.
         this.lastX = event.getX(1);
         this.lastY = event.getY(1);
         return result;
      case MotionEvent.ACTION_POINTER_2_UP:
         // Second pointer up, continue with the first one
         this.pointerMode = 0;
         this.lastX = event.getX();
         this.lastY = event.getY();
         break;
      default:
         break;
      }

      return result;
   }
}
