/*
 * Callback interface that receives each new Location through one method.
 */
package net.weltedor.vaya.features.geolocation;

import android.location.Location;

public interface GeoLocationListener {

    void onLocationChanged(Location location);
}
