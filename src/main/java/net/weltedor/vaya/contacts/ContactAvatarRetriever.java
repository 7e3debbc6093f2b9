/*
 * Loads one contact's avatar off the calling thread and hands it to a subclass's onBitmapReady on
 * a given handler's thread. run looks up the contact for the uri in ContactsRepository and asks it
 * for a photo, passing itself as the ImageLoadCallback, so a later result can come back through
 * onImageLoaded. A bitmap returned at once is delivered right away. Delivery runs inline when
 * already on the handler's looper thread and otherwise posts an AvatarUiTask. Before the subclass
 * sees the bitmap, applyBitmap drops it if cancel was called, the activity is finishing or the
 * validator rejects the uri.
 */
package net.weltedor.vaya.contacts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.jalvatra.contacts.Contact;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.util.ImageLoadCallback;

public abstract class ContactAvatarRetriever implements Runnable, ImageLoadCallback {
    protected String uri;
    private UriValidator validator;
    private Activity activity;
    /**
     * Cleared by cancel. It is read and written under the instance lock, so a cancel made from
     * another thread is seen by applyBitmap on the handler thread.
     */
    private boolean active = true;
    private Handler handler;

    @Override
    public void onImageLoaded(Object taskData, Bitmap bitmap) {
        // The task data is cast to Contact, so a caller that passes any other object gets a
        // ClassCastException here.
        onImageFetched((Contact) taskData, bitmap);
    }

    public ContactAvatarRetriever(String uri, UriValidator validator, Activity activity,
                                  Handler handler) {
        this.uri = uri;
        this.validator = validator;
        this.activity = activity;
        this.handler = handler;
    }

    public synchronized void cancel() {
        active = false;
    }

    public synchronized boolean isActive() {
        return active;
    }

    @Override
    public void run() {
        // Any exception from the lookup or the load is logged here instead of leaving run, so the
        // thread running this task does not see it.
        try {
            fetchAvatar();
        } catch (Exception e) {
            AppLog.error("ContactAvatarRetriever error loading avatar: " + e);
        }
    }

    public void fetchAvatar() {
        AppLog.debug(String.format("ContactAvatarRetriever retrieving avatar for: %s", uri));
        Contact contact = ContactsRepository.getInstance().getContactByNumber(uri, true);
        // Only a found contact with a non-negative id is asked for a photo; otherwise this method
        // delivers nothing and the subclass is not called from here.
        if ((contact != null) && (contact.getContactId() >= 0)) {
            AppLog.debug(
                    String.format("ContactAvatarRetriever retrieving avatar for: %s", contact));

            Bitmap bitmap = ContactsRepository.getInstance().loadPhoto(contact, this);
            // A null result delivers nothing from this method.
            if (bitmap != null) {
                AppLog.debug(String
                        .format("ContactAvatarRetriever retrieving avatar for: %s ",
                                uri)
                                + "- using cached image");
                deliverBitmap(bitmap);
            }
        }
    }

    // applies the bitmap on the handler's thread
    private void deliverBitmap(Bitmap bitmap) {
        // Compares the looper's thread with the current thread, so work already on that thread
        // runs at once instead of being queued behind other messages.
        if (isOnHandlerThread())
            applyBitmap(bitmap);
        else
            handler.post(new AvatarUiTask(this, bitmap));
    }

    private boolean isOnHandlerThread() {
        return handler.getLooper().getThread().equals(Thread.currentThread());
    }

    final void applyBitmap(Bitmap bitmap) {
        // The checks run in order, and the first one that fails skips the subclass call; any
        // exception thrown by onBitmapReady is logged, not rethrown.
        try {
            if (!isActive()) {
                AppLog.error("ContactAvatarRetriever avatar setting skipped, invalid");
            } else if ((activity != null) && (activity.isFinishing())) {
                AppLog.debug(String
                        .format("ContactAvatarRetriever setting avatar for: %s -",
                                uri)
                                + " activity no longer valid");
            } else if ((validator != null) && (!validator.isValid(uri))) {
                AppLog.debug(String
                        .format("ContactAvatarRetriever setting avatar for: %s -",
                                uri)
                                + " uri no longer valid");
            } else {
                AppLog.info("ContactAvatarRetriever setting avatar for: " + uri);
                onBitmapReady(bitmap);
            }
        } catch (Exception e) {
            AppLog.error(String.format("ContactAvatarRetriever error setting avatar for uri:%s e:%s",
                    uri, e));
        }
    }

    @Override
    public boolean equals(Object o) {
        // Two retrievers are equal when their uris are equal, whatever their subclass or target
        // view, which together with hashCode makes hash-based collections hold at most one
        // retriever per uri; a null uri throws NullPointerException here and in hashCode.
        if (!(o instanceof ContactAvatarRetriever))
            return false;
        if (o == this)
            return true;
        return ((ContactAvatarRetriever) o).uri.equals(uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    public void onImageFetched(Contact contact, Bitmap bitmap) {
        AppLog.debug(String.format("ContactAvatarRetriever avatar retrieving finished for: %s - ",
                uri)
                + "image available: " + (bitmap != null));
        // A null bitmap is delivered too, which lets the subclass show a fallback image.
        deliverBitmap(bitmap);
    }

    /**
     * Runs on the handler's thread after the cancel, activity and uri checks have passed; the
     * bitmap may be null when a load finished without an image.
     */
    protected abstract void onBitmapReady(Bitmap bitmap);
}
