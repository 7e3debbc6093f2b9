/*
 * Shows map markers as text in one of two modes chosen by the starting intent. When picking, the
 * newest last known fix becomes the only marker, and the markers and zoom are returned as the
 * result. When viewing, it shows the markers and zoom passed in and hides the send button.
 */
package net.weltedor.vaya.features.geolocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvatra.util.AppLog;

import java.util.LinkedList;
import java.util.List;

import net.weltedor.vaya.R;

/**
 * Picking ("intent_markers" true): offers the device's last known location as one marker, and
 * returns it with the zoom. Viewing: lists the received markers ("intent_received_markers").
 */
public class MapActivity extends Activity {

    static final float PICK_ZOOM = 15f;

    /**
     * Holds double[] {latitude, longitude} entries; describe and the returned result both rely on
     * that element type.
     */
    LinkedList markers = new LinkedList();
    float zoom = PICK_ZOOM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
        TextView text = (TextView) findViewById(R.id.map_markers_text);
        Button send = (Button) findViewById(R.id.map_send_button);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("intent_markers", false)) {
            Location location = lastKnownLocation();
            if (location != null) {
                markers.add(new double[] {location.getLatitude(), location.getLongitude()});
                send.setOnClickListener(new MapSendClickListener(this));
            } else {
                // With no known fix there is nothing to send, so the button is disabled and the
                // text shows the no-location message.
                send.setEnabled(false);
            }
        } else {
            send.setVisibility(View.GONE);
            List received = (List) intent.getSerializableExtra("intent_received_markers");
            if (received != null) {
                markers.addAll(received);
            }
            // Viewing reads its zoom from the intent and falls back to PICK_ZOOM; picking always
            // returns PICK_ZOOM.
            zoom = intent.getFloatExtra("intent_zoom", PICK_ZOOM);
        }
        text.setText(describe());
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Asks every provider, enabled or not, and keeps the fix with the newest time,
            // whichever provider made it.
            for (String provider : manager.getProviders(false)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // A missing permission ends the search early; a fix found before that is kept,
            // otherwise the result is null.
            AppLog.warn("MapActivity: no access to the location", e);
        }
        return best;
    }

    private String describe() {
        if (markers.isEmpty()) {
            return getString(R.string.map_no_location);
        }
        StringBuilder sb = new StringBuilder();
        for (Object marker : markers) {
            double[] point = (double[]) marker;
            // Five decimals per coordinate in the default locale, one marker per line; trim drops
            // the last line break, so {1.5, 2.5} shows "1.50000, 2.50000".
            sb.append(String.format("%.5f, %.5f\n", point[0], point[1]));
        }
        return sb.toString().trim();
    }

    void returnMarkers() {
        Intent result = new Intent();
        // The LinkedList goes as a Serializable extra under the same key that the request uses as
        // its picking flag.
        result.putExtra("intent_markers", markers);
        result.putExtra("intent_zoom", zoom);
        setResult(RESULT_OK, result);
        finish();
    }
}
