package com.tencent.assistant.oem.superapp.appwall.component;

/**
 * What a touch handler reports to: the gesture it saw, and the handler of a type to reset.
 */
public interface IPhotonViewManager {
   boolean isTouchedWithId(int type, float x, float y, int pointer);

   void resetHandler(int type);
}
