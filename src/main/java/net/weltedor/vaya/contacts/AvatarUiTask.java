/*
 * Runnable that passes one bitmap to a retriever's applyBitmap. ContactAvatarRetriever posts it to
 * its handler when delivery starts on another thread.
 */
package net.weltedor.vaya.contacts;

import android.graphics.Bitmap;

class AvatarUiTask implements Runnable {
    final ContactAvatarRetriever retriever;
    final Bitmap bitmap;

    AvatarUiTask(ContactAvatarRetriever retriever, Bitmap bitmap) {
        this.retriever = retriever;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        retriever.applyBitmap(bitmap);
    }

}
