package com.tencent.assistant.thumbnailCache;

import android.graphics.Bitmap;

/**
 * One picture's load: its URL, and the bitmap once it has come in.
 */
public class ThumbnailRequest {
    private final String key;
    public Bitmap bitmap;

    ThumbnailRequest(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
