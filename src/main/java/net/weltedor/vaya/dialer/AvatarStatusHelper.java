/*
 * Adds one listener to the SIP manager in startObserving and removes that same instance in
 * stopObserving, so the two calls must be paired or the listener stays registered.
 */
package net.weltedor.vaya.dialer;

import android.widget.ImageView;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;

/**
 * Keeps the user's own status icon in step with the SIP registration.
 */
public class AvatarStatusHelper {

    final ImageView icon;
    private final AvatarStatusListener listener = new AvatarStatusListener(this);

    public AvatarStatusHelper(ImageView icon) {
        this.icon = icon;
    }

    public void startObserving() {
        VippieApplication.getSipManager().addListener(listener);
        // Refreshes once right away so the icon is correct before any event arrives.
        refresh();
    }

    public void stopObserving() {
        VippieApplication.getSipManager().removeListener(listener);
    }

    /**
     * Runs on the UI thread.
     */
    public void refresh() {
        icon.setImageResource(VippieApplication.isRegistered() ? R.drawable.status_registered
                : R.drawable.status_not_registered);
    }
}
