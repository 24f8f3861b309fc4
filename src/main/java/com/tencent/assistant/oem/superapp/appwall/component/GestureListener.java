package com.tencent.assistant.oem.superapp.appwall.component;

/**
 * Told by TouchHandlerManager of a gesture of the given touch type at x, y. The last argument is
 * the stage or pointer the reporting handler passes.
 */
public interface GestureListener {
   boolean onGesture(int type, float x, float y, int pointer);
}
