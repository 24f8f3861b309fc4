/*
 * A ViewPager whose touch interception fails soft: any exception from ViewPager's own interception
 * is swallowed and reported as no interception. When interceptEnabled is false, only down events
 * take the normal path. Other events write their x into private ViewPager fields by reflection and
 * are not intercepted.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import java.lang.reflect.Field;

public final class TouchFixViewPager extends ViewPager {
   private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
   private boolean interceptEnabled = true;

   public TouchFixViewPager(Context context) {
      super(context);
   }

   @Override
   protected final void dispatchDraw(Canvas canvas) {
      super.dispatchDraw(canvas);
   }

   @Override
   public final boolean onInterceptTouchEvent(MotionEvent event) {
      boolean intercepted;
      // Down events go through ViewPager's own handling whatever the flag says.
      if(event.getAction() == MotionEvent.ACTION_DOWN || this.interceptEnabled) {
         try {
            intercepted = super.onInterceptTouchEvent(event);
            return intercepted;
         } catch (Exception e) {
            return false;
         }
      } else {
         // Keep ViewPager's private motion state in sync while interception is off.
         try {
            // If a field is missing or cannot be written, the error is ignored and the event is
            // still not intercepted. If the first write fails, the second is skipped.
            Field motionField = ViewPager.class.getDeclaredField("mLastMotionX");
            motionField.setAccessible(true);
            motionField.set(this, Float.valueOf(event.getX()));
            motionField = ViewPager.class.getDeclaredField("mInitialMotionX");
            motionField.setAccessible(true);
            motionField.set(this, Float.valueOf(event.getX()));
         } catch (SecurityException e) {
         } catch (NoSuchFieldException e) {
         } catch (IllegalArgumentException e) {
         } catch (IllegalAccessException e) {
         }

         return false;
      }
   }
}
