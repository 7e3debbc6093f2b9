/*
 * Forwards a click on the view it is attached to into the map activity's returnMarkers call.
 */
package net.weltedor.vaya.features.geolocation;

import android.view.View;

class MapSendClickListener implements View.OnClickListener {

    final MapActivity activity;

    MapSendClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.returnMarkers();
    }
}
