package com.tencent.assistant.oem.superapp.appwall.component;

import android.view.MotionEvent;

/**
 * A touch handler that reports to its manager itself while the events come in. handleTouchEvent
 * gives the touch type it reported, or 0.
 */
public abstract class BaseTouchHandler extends TouchHandler {
   /** the touch type this handler serves */
   protected int handlerType;

   public BaseTouchHandler(IPhotonViewManager manager) {
      super(manager);
   }

   public abstract int handleTouchEvent(MotionEvent event);

   @Override
   public int evaluate(MotionEvent event) {
      return handleTouchEvent(event);
   }

   @Override
   public boolean handle(MotionEvent event) {
      return evaluate(event) != 0;
   }
}
