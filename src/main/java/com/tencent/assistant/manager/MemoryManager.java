package com.tencent.assistant.manager;

import com.tencent.assistant.thumbnailCache.ThumbnailManager;

/**
 * Frees what the SDK holds in memory when an allocation has failed.
 */
public class MemoryManager {
    private static final MemoryManager instance = new MemoryManager();

    public static MemoryManager getInstance() {
        return instance;
    }

    public void onLowMemory() {
        ThumbnailManager.getInstance().clearCache();
        System.gc();
    }
}
