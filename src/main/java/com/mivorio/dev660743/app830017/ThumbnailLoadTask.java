/*
 * Works in two phases. doInBackground opens and decodes the asset on a worker thread and stores it
 * in the cache passed to execute; onPostExecute then sets it into the image view on the main
 * thread.
 */
package com.mivorio.dev660743.app830017;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an image asset off the main thread into the cache it is started with, then shows it in
 * the view while the view's tag still names that asset.
 */
public class ThumbnailLoadTask extends AsyncTask<BitmapCache, Void, BitmapDrawable> {

    /**
     * Held weakly so that a pending decode does not keep a closed screen's view alive.
     */
    private final WeakReference<ImageView> view;
    private final Resources resources;
    private final String asset;

    public ThumbnailLoadTask(ImageView imageView, String asset) {
        this.view = new WeakReference<ImageView>(imageView);
        // The Resources are taken now, on the caller's thread, so the background phase needs no
        // view.
        this.resources = imageView.getResources();
        this.asset = asset;
    }

    @Override
    protected BitmapDrawable doInBackground(BitmapCache... cache) {
        try (InputStream in = resources.getAssets().open(asset)) {
            BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
            // LruCache synchronises its own methods, so storing from the worker thread is allowed.
            cache[0].put(asset, drawable);
            return drawable;
        } catch (IOException e) {
            // An unreadable asset caches nothing, so the next request for it tries again.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView imageView = view.get();
        // The tag check drops the result when the view has been reused for another asset in the
        // meantime.
        if (drawable != null && imageView != null && asset.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
