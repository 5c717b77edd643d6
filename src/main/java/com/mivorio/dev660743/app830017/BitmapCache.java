/*
 * Holds one process-wide LRU cache of decoded asset images. A caller passes a fresh
 * ThumbnailLoadTask to loadDrawable; on a miss that task decodes the asset in the background and
 * calls put to store the result.
 */
package com.mivorio.dev660743.app830017;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one memory cache of decoded asset images, keyed by asset path and sized to an eighth
 * of the heap.
 */
public class BitmapCache {

    private static BitmapCache instance;

    private final LruCache<String, BitmapDrawable> drawables;

    private BitmapCache() {
        // The cap is in bytes because sizeOf counts bitmap bytes. A 256 MB heap limit allows 32 MB
        // of images, and the least recently used entries are evicted once the total goes past it.
        drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String asset, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    /**
     * synchronized, so concurrent first calls still create only one cache.
     */
    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset, or null after starting task, which decodes the
     * asset into this cache.
     */
    public BitmapDrawable loadDrawable(String asset, ThumbnailLoadTask task) {
        BitmapDrawable drawable = drawables.get(asset);
        if (drawable == null) {
            // A task can run only once, so each miss needs a fresh one. Two misses of the same
            // asset before a decode ends start two tasks, and the later put replaces the earlier
            // entry.
            task.execute(this);
        }
        return drawable;
    }

    void put(String asset, BitmapDrawable drawable) {
        drawables.put(asset, drawable);
    }
}
