/*
 * Callback for a background load; source carries the key that was requested.
 */
package net.weltedor.vaya.util;

import android.graphics.Bitmap;

/**
 * Receives an image loaded in the background; the bitmap is null when no source had one.
 */
public interface ImageLoadCallback {

    void onImageLoaded(Object source, Bitmap bitmap);
}
