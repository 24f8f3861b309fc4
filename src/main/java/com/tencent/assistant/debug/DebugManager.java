/*
 * Process-wide debug hook: a lazily created singleton holds an optional callback that receives UI
 * log text, and passes mid and server-type queries through to the global helpers.
 */
package com.tencent.assistant.debug;

import com.tencent.assistant.global.GlobalManager;
import com.tencent.assistant.global.GlobalUtils;
import com.tencent.assistant.patch.PatchSwitches;
import com.tencent.radio.dalvikhack.AntiLazyLoad;
import com.tencent.radio.dalvikhack.NotDoVerifyClasses;

public class DebugManager {

	private SuperAppDebugCallback mDebugCallback = null;
    private DebugManager() {
    	if (NotDoVerifyClasses.DO_VERIFY_CLASSES)
        {
            if (PatchSwitches.antiLazyLoadEnabled)
                if (AntiLazyLoad.class != null)
                    System.out.print(AntiLazyLoad.class);
        }
    }

    protected static DebugManager sInstance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * returns that same object.
     */
    synchronized public static DebugManager getInstance() {
        if (sInstance == null) {
            sInstance = new DebugManager();
        }
        return sInstance;
    }

    /**
     * 设置DebugCallback
     */
    public synchronized void setDebugCallback(SuperAppDebugCallback callback) 
    {
        mDebugCallback = callback;
    }

    public void printUILog(String str) {
        // Reads the field once into a local, so a concurrent setDebugCallback(null) after the null
        // check cannot lead to a call on null; with no callback set the text is dropped.
        SuperAppDebugCallback callback = mDebugCallback;
        if (callback != null)
            callback.SuperAppPrintLog(str);
    }

    public void setAutoPushInstall(boolean neverAutoPush) {
    }

    public String getMid() {
        return GlobalUtils.getMid();
    }
    public void setServerType(int type){
    	GlobalManager.self().setServerType(type);
    }
    public int getServerType(){
    	return GlobalManager.self().getServerType();
    }

}
