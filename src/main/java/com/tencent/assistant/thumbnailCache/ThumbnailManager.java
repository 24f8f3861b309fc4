/*
 * Serves pictures by URL from an LruCache of up to 8 MiB of bitmap bytes and, on a miss, starts at
 * most one download per URL at a time on ThreadPool. Callers asking for a URL that is already
 * loading are added to its waiting list in loading. The download task removes that list when done
 * and notifies it through the main handler. Access to the loading map is synchronized on the map
 * itself, while LruCache is thread-safe on its own.
 */
package com.tencent.assistant.thumbnailCache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.oem.superapp.mid.util.SystemUtils;
import com.tencent.assistant.utils.HandlerUtils;
import com.tencent.assistant.utils.ThreadPool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads pictures by URL on the SDK's pool and keeps them in a memory cache. A picture in the cache
 * is returned at once; otherwise it is loaded and each listener that asked for it is told on the
 * main thread.
 */
public class ThumbnailManager {
    private static final ThumbnailManager instance = new ThumbnailManager();
    /**
     * Capacity is counted in bytes because sizeOf returns each bitmap's byte count; a 200×200
     * ARGB_8888 picture counts 160,000 of the 8,388,608.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    private final HashMap<String, List<ThumbnailListener>> loading = new HashMap<String, List<ThumbnailListener>>();

    public static ThumbnailManager getInstance() {
        return instance;
    }

    /** type is the size the caller wants; every type gets the picture as served. */
    public Bitmap getThumbnail(String url, int type, ThumbnailListener listener) {
        Bitmap bitmap = cache.get(url);
        // A cached bitmap that was recycled elsewhere is treated as a miss and loaded again, and
        // the new one replaces it in the cache.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        synchronized (loading) {
            List<ThumbnailListener> listeners = loading.get(url);
            // The first caller for a URL creates the waiting list and starts the task; later
            // callers only join it, so one URL is fetched once however many ask.
            boolean start = listeners == null;
            if (start) {
                listeners = new ArrayList<ThumbnailListener>();
                loading.put(url, listeners);
            }
            // A null listener still starts a load, which fills the cache without anyone being
            // told.
            if (listener != null) {
                listeners.add(listener);
            }
            if (start) {
                ThreadPool.getInstance().execute(new LoadTask(new ThumbnailRequest(url)));
            }
        }
        // A miss returns null; the picture arrives through the listener, and a later call finds it
        // cached.
        return null;
    }

    /** Drops the cached pictures; MemoryManager calls it when memory runs short. */
    public void clearCache() {
        cache.evictAll();
    }

    private class LoadTask implements Runnable {
        private final ThumbnailRequest request;

        LoadTask(ThumbnailRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            InputStream in = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.getKey()).openConnection();
                // Limits of 15 s on connecting and on each read keep a stalled server from holding
                // a pool thread indefinitely.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                in = connection.getInputStream();
                // decodeStream gives null for data it cannot decode, which is then reported as a
                // failure like a network error.
                request.bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                request.bitmap = null;
            } catch (OutOfMemoryError e) {
                clearCache();
                request.bitmap = null;
            } finally {
                SystemUtils.closeQuietly(in);
            }
            // Only successes are cached, so a URL that failed is fetched again on its next
            // request.
            if (request.bitmap != null) {
                cache.put(request.getKey(), request.bitmap);
            }
            final List<ThumbnailListener> listeners;
            synchronized (loading) {
                // Removed only after the cache put, so no caller is lost: one arriving before the
                // put joins this list and is told, one arriving after gets the cached bitmap.
                listeners = loading.remove(request.getKey());
            }
            // Listeners are told on the main thread in the order they asked. The list was already
            // taken out of loading, so a new request for this URL starts a fresh load instead of
            // joining a finished one.
            HandlerUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    for (ThumbnailListener listener : listeners) {
                        // Every listener gets the same request object, whose bitmap holds the
                        // picture or null.
                        if (request.bitmap != null) {
                            listener.thumbnailRequestCompleted(request);
                        } else {
                            listener.thumbnailRequestFailed(request);
                        }
                    }
                }
            });
        }
    }
}
