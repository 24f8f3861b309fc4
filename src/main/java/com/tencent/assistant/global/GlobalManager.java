package com.tencent.assistant.global;

import android.content.Context;

import com.tencent.assistant.event.EventController;
import com.tencent.assistant.event.EventDispatcher;

/**
 * The SDK's global state: the application context that the host hands in.
 */
public class GlobalManager {
    private static final GlobalManager instance = new GlobalManager();
    private Context context;
    private int serverType;
    private final EventController eventController = new EventController();
    private EventDispatcher eventDispatcher;

    public static GlobalManager self() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** Which SDK server the debug tools chose; DebugManager sets and reads it. */
    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public EventController getEventController() {
        return eventController;
    }

    public synchronized EventDispatcher getEventDispatcher() {
        if (eventDispatcher == null) {
            eventDispatcher = new EventDispatcher(eventController);
        }
        return eventDispatcher;
    }
}
