/*
 * Keeps one gesture listener and at most one touch handler per touch type, each stored at index
 * type - 1 in arrays sized to the nine TouchType values. setHandler registers a listener and, for
 * types 1, 3 and 4, creates a TapGestureHandler, MultiPointerTouchHandler or
 * SingleFingerTouchHandler. dispatchTouch offers each event to every handler. isTouched and
 * isTouchedWithId pass a position to the listener registered for a type.
 */
package com.tencent.assistant.oem.superapp.appwall.component;

import android.view.MotionEvent;

import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public final class TouchHandlerManager implements IPhotonViewManager
{
  private GestureListener[] types;
  private TouchHandler[] handlers;

  public TouchHandlerManager()
  {
    if (NotDoVerifyClasses.DO_VERIFY_CLASSES && PatchSwitches.antiLazyLoadEnabled)
      System.out.print(AntiLazyLoad.class);
    this.types = new GestureListener[TouchHandlerManager.TouchType.values().length];
    this.handlers = new TouchHandler[TouchHandlerManager.TouchType.values().length];
  }

  /**
   * type must be 1 to 9, or the array access throws. The listener is stored first; an existing
   * handler is then kept as it is, and a null listener removes the handler. Types other than 1, 3
   * and 4 get a listener but no handler.
   */
  public final void setHandler(int type, GestureListener listener)
  {
    int index = type - 1;
    this.types[index] = listener;
    TouchHandler handler;
    if (listener == null)
    {
      handler = null;
    }
    else
    {
      if (this.handlers[index] != null)
        return;
      switch (type)
      {
      case TouchType.TAP:
        handler = new TapGestureHandler(this);
        break;
      case TouchType.MULTI_POINTER:
        handler = new MultiPointerTouchHandler(this);
        break;
      case TouchType.SINGLE_FINGER:
        handler = new SingleFingerTouchHandler(this);
        break;
      default:
        handler = null;
        break;
      }
    }
    this.handlers[index] = handler;
  }

  public final boolean dispatchTouch(MotionEvent event)
  {
    boolean handled = false;
    // Every non-null handler sees every event, in type order, even after an earlier one has
    // handled it; the result is true if any handler did.
    for (TouchHandler handler : this.handlers)
      if ((handler != null) && (handler.handle(event)))
        handled = true;
    return handled;
  }

  public final void resetHandler(int type)
  {
    if (this.handlers[(type - 1)] != null)
      this.handlers[(type - 1)].reset();
  }

  public final boolean isTouched(int type, float x, float y)
  {
    return isTouchedWithId(type, x, y, -1);
  }

  /**
   * Returns false when no listener is registered for type; isTouched calls this with pointerId -1.
   */
  public final boolean isTouchedWithId(int type, float x, float y, int pointerId)
  {
    if (this.types[(type - 1)] != null)
      return this.types[(type - 1)].onGesture(type, x, y, pointerId);
    return false;
  }

  public static final class TouchType
  {
    public static final int TAP = 1;
    public static final int DOUBLE_TAP = 2;
    public static final int MULTI_POINTER = 3;
    public static final int SINGLE_FINGER = 4;
    private static int LONG_PRESS = 5;
    private static int FLING = 6;
    public static final int SCROLL = 7;
    public static final int SCALE = 8;
    private static int ROTATE = 9;
    private static final int[] VALUES = { TAP, DOUBLE_TAP, MULTI_POINTER, SINGLE_FINGER, LONG_PRESS, FLING, SCROLL, SCALE, ROTATE };

    /**
     * Returns a copy, so callers can't change VALUES.
     */
    public static int[] values()
    {
      return VALUES.clone();
    }

    protected TouchType()
    {
    }
  }
}
