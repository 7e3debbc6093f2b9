package net.weltedor.vaya.dialer;

import android.graphics.Bitmap;

import com.jalvatra.contacts.Contact;

import net.weltedor.vaya.util.ImageLoadCallback;

/**
 * Listener for loaded contact avatars.
 */
class AvatarLoadListener implements ImageLoadCallback {

    private boolean cancelled;

    final DialerActivity activity;

    AvatarLoadListener(final DialerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(final Object ref, final Bitmap avatar) {
        // The ref given to the image loader must be a Contact, or this cast throws.
        onAvatarLoaded((Contact) ref, avatar);
    }

    /**
     * Triggered with the avatar for a given contact was loaded.
     * @param c contact
     * @param avatar avatar loaded
     */
    public void onAvatarLoaded(final Contact c, final Bitmap avatar) {
        // After cancel, or when no bitmap was loaded, the dialpad is not refreshed.
        if (!cancelled && avatar != null) {
            activity.refreshDialpad(false);
        }
    }

    /**
     * Cancelling is one-way; nothing in this class clears the flag.
     */
    public void cancel() {
        this.cancelled = true;
    }

}
