/*
 * Shares one passive location subscription among screens and converts map markers to and from
 * message text. Updates start with the first listener and stop with the last, and each fix goes to
 * every listener. Parsing the output of encodeLocation(toJsonLocation(m, z)) gives back the
 * markers m and the zoom z.
 */
package net.weltedor.vaya.features.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Base64;

import com.jalvatra.util.AppLog;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Location updates for the screens that listen, and the location message format: markers and zoom
 * as a JSON array [zoom, [lat, lng], ...], sent as "~[LOC J:'" + Base64 + "']".
 */
public class GeoLocationHelper implements LocationListener {

    static final String PREFIX = "~[LOC J:'";
    static final String SUFFIX = "']";

    private final Context context;
    /**
     * Copy-on-write, so delivery iterates a snapshot. Adding and removing are also synchronized,
     * so the first-added and last-removed checks see a consistent count.
     */
    private final List<GeoLocationListener> listeners = new CopyOnWriteArrayList<GeoLocationListener>();

    public GeoLocationHelper(Context context) {
        this.context = context;
    }

    /**
     * Location updates run while at least one listener is added.
     */
    public synchronized void addListener(GeoLocationListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // Only the first listener starts updates: passive provider, at least a minute and 50 m
        // apart, delivered on the main looper, so listeners run on the main thread.
        if (listeners.size() == 1) {
            try {
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, DateUtils.MINUTE_IN_MILLIS, 50f, this, Looper.getMainLooper());
            } catch (RuntimeException e) {
                AppLog.warn("GeoLocationHelper: no location updates", e);
            }
        }
    }

    public synchronized void removeListener(GeoLocationListener listener) {
        // Updates stop only when this call removed the last listener; removing an unknown listener
        // changes nothing.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        for (GeoLocationListener listener : listeners) {
            listener.onLocationChanged(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Markers are double[] {latitude, longitude}.
     */
    public static JSONArray toJsonLocation(List markers, float zoom) {
        JSONArray json = new JSONArray();
        try {
            // Index 0 holds the zoom and each marker follows as [lat, lng], so zoom 15 with one
            // marker {1.5, 2.5} gives [15,[1.5,2.5]].
            json.put((double) zoom);
            for (Object marker : markers) {
                double[] point = (double[]) marker;
                json.put(new JSONArray().put(point[0]).put(point[1]));
            }
        } catch (JSONException e) {
            // org.json rejects NaN and infinite numbers; the array is then returned with the
            // entries put before the failure.
            AppLog.warn("GeoLocationHelper: bad marker", e);
        }
        return json;
    }

    public static String encodeLocation(JSONArray location) throws UnsupportedEncodingException {
        // NO_WRAP keeps the Base64 on one line, and UTF-8 fixes the bytes, so the decode in
        // parseLocation matches.
        return PREFIX + Base64.encodeToString(location.toString().getBytes("UTF-8"), Base64.NO_WRAP) + SUFFIX;
    }

    /**
     * Returns {LinkedList of double[] markers, Float zoom}.
     */
    public static Object[] parseLocation(String body) throws JSONException {
        int start = body.indexOf(PREFIX);
        // The first PREFIX and the last SUFFIX bound the payload, so other text may surround the
        // location.
        int end = body.lastIndexOf(SUFFIX);
        if (start < 0 || end < start) {
            throw new JSONException("no location in message");
        }
        JSONArray json;
        try {
            json = new JSONArray(new String(Base64.decode(body.substring(start + PREFIX.length(), end), Base64.DEFAULT), "UTF-8"));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new JSONException("bad location encoding");
        }
        LinkedList markers = new LinkedList();
        // Starts at 1 because index 0 is the zoom; a missing or non-numeric coordinate throws
        // JSONException.
        for (int i = 1; i < json.length(); i++) {
            JSONArray point = json.getJSONArray(i);
            markers.add(new double[] {point.getDouble(0), point.getDouble(1)});
        }
        return new Object[] {markers, Float.valueOf((float) json.getDouble(0))};
    }
}
