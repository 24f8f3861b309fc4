package com.tencent.assistant.thumbnailCache;

/**
 * Told on the main thread when a picture that ThumbnailManager loads has come in or failed.
 */
public interface ThumbnailListener {
    void thumbnailRequestCompleted(ThumbnailRequest request);

    void thumbnailRequestFailed(ThumbnailRequest request);
}
