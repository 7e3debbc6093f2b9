/*
 * Moves DidActivity to state 2 when the area spinner has a selection and back to state 1 when it
 * has none, so ordering follows whether an area is chosen.
 */
package net.weltedor.vaya.features.did;

import android.view.View;
import android.widget.AdapterView;

/**
 * A chosen area allows ordering.
 */
class AreaSelectedListener implements AdapterView.OnItemSelectedListener {
    final DidActivity activity;

    AreaSelectedListener(DidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.setState(2);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        activity.setState(1);
    }
}
