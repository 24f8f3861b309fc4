package com.tencent.assistant.oem.superapp.appwall.component;

import android.view.MotionEvent;

/**
 * Recognises one gesture from the touch events it is handed. evaluate gives 0 while undecided, 1
 * when the events are not the gesture and 2 when they are; on 2 the gesture is reported to the
 * manager as touch type mode.
 */
public abstract class TouchHandler {
   protected IPhotonViewManager manager;
   protected int mode;
   protected TouchCallback touchCallback;

   public TouchHandler(IPhotonViewManager manager) {
      this.manager = manager;
   }

   public abstract int evaluate(MotionEvent event);

   public boolean handle(MotionEvent event) {
      return evaluate(event) == 2 && manager.isTouchedWithId(mode, event.getX(), event.getY(), -1);
   }

   /** Handlers that keep state across gestures drop it here; this one keeps none. */
   public void reset() {
   }

   /** Decides the result of a down event: 0, 1 or 2 as evaluate gives. */
   public interface TouchCallback {
      int onTouchDown();
   }
}
