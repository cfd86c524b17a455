/*
 * Keeps one LruCache of decoded thumbnails per application context, keyed by asset path and
 * bounded by bitmap bytes. getThumbnail answers from the cache, and on a miss starts the given
 * ThumbnailTask. That task decodes the asset and calls putThumbnail, so the next lookup hits.
 */
package com.mivorio.dev623845.app649906;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Keeps decoded thumbnails by asset path, one cache for the app.
 */
public final class ThumbnailLoader {
    private static ThumbnailLoader instance;
    private final Context appContext;
    private final LruCache<String, BitmapDrawable> cache;

    private ThumbnailLoader(Context appContext) {
        this.appContext = appContext;
        // An eighth of the app's memory class, in bytes.
        int memoryClass = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // A memory class of 64 MB gives 64 * 1024 * 1024 / 8 = 8,388,608 bytes; sizeOf counts each
        // bitmap's bytes, so eviction follows real memory use.
        cache = new LruCache<String, BitmapDrawable>(memoryClass * 1024 * 1024 / 8) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ThumbnailLoader getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context replaces the instance and its cache; synchronized stops
        // two threads from both creating one.
        if (instance == null || instance.appContext != appContext)
            instance = new ThumbnailLoader(appContext);
        return instance;
    }

    /**
     * @param task Started when the thumbnail is not cached yet; with null, the cache is only looked
     *             up.
     * @return The cached thumbnail, or null when it is not cached yet.
     */
    public BitmapDrawable getThumbnail(String path, ThumbnailTask task) {
        BitmapDrawable drawable = cache.get(path);
        // On a miss with a task, the task runs on THREAD_POOL_EXECUTOR, so several decodes can run
        // at once; the caller still gets null for now.
        if (drawable == null && task != null)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return drawable;
    }

    void putThumbnail(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
