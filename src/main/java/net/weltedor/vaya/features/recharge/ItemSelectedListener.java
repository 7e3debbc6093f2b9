/*
 * Selection listener that stores the chosen position and country code on the recharge activity
 * and, unless the activity's active flag is set, loads rates for that code.
 */
package net.weltedor.vaya.features.recharge;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final RechargeActivity activity;

    ItemSelectedListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        activity.selectedIndex = position;
        activity.pendingCode = activity.getSelectedCountryCode();
        // active works as a one-shot skip: when true, this selection is stored but loads nothing
        // and the flag is cleared, so the next selection does load rates.
        if (!activity.active) {
            activity.loadRatesFor(activity.pendingCode);
        } else {
            activity.active = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        // With nothing chosen, the position falls back to 0 and the pending code to an empty
        // string.
        activity.selectedIndex = 0;
        activity.pendingCode = "";
    }
}
