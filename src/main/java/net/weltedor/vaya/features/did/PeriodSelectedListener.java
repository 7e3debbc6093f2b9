/*
 * On a period choice, takes that offer and asks for its areas that still have a free number.
 */
package net.weltedor.vaya.features.did;

import android.view.View;
import android.widget.AdapterView;

/**
 * A chosen period loads the areas of its offer; ordering waits for an area.
 */
class PeriodSelectedListener implements AdapterView.OnItemSelectedListener {
    final DidActivity activity;

    PeriodSelectedListener(DidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        DidOffer offer = activity.periodAdapter.getItem(position);
        // State 1 is set before loading, so ordering stays off until AreaSelectedListener sees an
        // area chosen from the new list.
        activity.setState(1);
        activity.didService.loadAreas(offer.id, true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
