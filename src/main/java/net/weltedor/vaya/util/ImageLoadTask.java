/*
 * Runnable posted by CompositeImageLoader that loads one key and reports the result.
 */
package net.weltedor.vaya.util;

import android.graphics.Bitmap;

import com.jalvatra.util.AppLog;

/**
 * One background load of CompositeImageLoader; hands the result to the callback.
 */
class ImageLoadTask implements Runnable {

    final CompositeImageLoader loader;
    final Object key;
    final ImageLoadCallback callback;

    ImageLoadTask(CompositeImageLoader loader, Object key, ImageLoadCallback callback) {
        this.loader = loader;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            bitmap = loader.loadFromSources(key);
        } catch (RuntimeException e) {
            // A throwing source gives the callback null, and the key is not recorded as a miss
            // because loadFromSources exits early.
            AppLog.warn("CompositeImageLoader: load failed for " + key, e);
        }
        if (callback != null) {
            // Runs on the loader's worker thread, so UI work must be posted to the main thread.
            callback.onImageLoaded(key, bitmap);
        }
    }
}
