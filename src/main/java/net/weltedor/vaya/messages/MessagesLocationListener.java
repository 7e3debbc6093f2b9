/*
 * Clears the message input each time a location update arrives while canSend returns true.
 */
package net.weltedor.vaya.messages;

import android.location.Location;

import net.weltedor.vaya.features.geolocation.GeoLocationListener;

class MessagesLocationListener implements GeoLocationListener {

    final MessagesActivity activity;

    MessagesLocationListener(MessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location loc) {

        if (activity.canSend()) {
            activity.clearInput();
        }
    }
}
