/*
 * Runs avatar fetches one after another on its own looper, keyed by a payload string, so a newer
 * request for the same payload cancels the one still pending. The two entry points differ only in
 * the task they build: one gets an ImageView, the other an AvatarListener; both get this loader,
 * the validator, the activity and the caller's handler. After shutdown quits the looper, both
 * entry points throw.
 */
package net.weltedor.vaya.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.util.HashMap;

import net.weltedor.vaya.R;
import net.weltedor.vaya.util.LooperProvider;

public class ImageLoader {

    private final HashMap pendingTasks = new HashMap();
    /**
     * Separate from the handler argument of the load methods: this one runs the tasks, the
     * argument is only handed to them.
     */
    private Handler handler = new Handler(new LooperProvider().getLooper());


    public synchronized void loadIntoView(String payload, UriValidator validator, 
			ImageView imageView, Activity activity, Handler handler) {
        if (this.handler == null) throw new IllegalStateException("Already destroyed");
        ContactAvatarRetriever task = (ContactAvatarRetriever) pendingTasks.get(payload);
        if (task != null) task.cancel();
        task = new ImageViewAvatarRetriever(this, payload, validator, activity, handler, imageView);
        pendingTasks.put(payload, task);
        this.handler.post(task);
    }
    
    public synchronized void loadWithCallback(String payload, UriValidator validator, 
			AvatarListener listener, Activity activity, Handler handler) {
        if (this.handler == null) throw new IllegalStateException("Already destroyed");
        ContactAvatarRetriever task = (ContactAvatarRetriever) this.pendingTasks.get(payload);
        if (task != null) task.cancel();
        task = new BitmapCallbackTask(this, payload, validator, activity, handler, listener);
        pendingTasks.put(payload, task);
        this.handler.post(task);
    }

    /** Shuts down image loader and releases all resources. */
    public synchronized void shutdown() {
        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }
    }

    /**
     * Also replaces the view's background with the transparent colour.
     */
    protected void setBitmap(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        imageView.setBackgroundDrawable(imageView.getResources().getDrawable(R.color.transparent));
    }

}
