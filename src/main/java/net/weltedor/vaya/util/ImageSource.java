package net.weltedor.vaya.util;

import android.graphics.Bitmap;

/**
 * One way to obtain an image for a key; CompositeImageLoader tries its sources in order.
 */
public interface ImageSource {

    /**
     * Returns the image or null when this source has none. Runs on a worker thread.
     */
    Bitmap loadImage(Object source);

    /**
     * Whether an image from this source may be kept in the loader's cache.
     */
    boolean shouldCache();
}
