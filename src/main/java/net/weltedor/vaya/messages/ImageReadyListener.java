/*
 * Asks the thread list screen to redraw, as handler message 2, whenever an avatar image finishes
 * loading.
 */
package net.weltedor.vaya.messages;

import android.graphics.Bitmap;

import net.weltedor.vaya.util.ImageLoadCallback;

/**
 * Each avatar that arrives redraws the thread list, until release has run.
 */
class ImageReadyListener implements ImageLoadCallback {

    final MsgThreadsActivity activity;
    /**
     * Once set it stays set, so release stops all later redraw requests.
     */
    private boolean released;

    ImageReadyListener(MsgThreadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(Object object, Bitmap bitmap) {
        if (!released) {
            activity.handler.sendEmptyMessage(2);
        }
    }

    public void release() {
        released = true;
    }
}
