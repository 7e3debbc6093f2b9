/*
 * On a country choice, groups that country's offers by period and hands them to the activity for
 * the period spinner.
 */
package net.weltedor.vaya.features.did;

import android.view.View;
import android.widget.AdapterView;

import java.util.TreeMap;

/**
 * A chosen country offers its periods.
 */
class CountrySelectedListener implements AdapterView.OnItemSelectedListener {
    final DidActivity activity;

    CountrySelectedListener(DidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        TreeMap periods = new TreeMap();
        for (DidOffer offer : activity.countryAdapter.getOffers(position)) {
            // Keeps one offer per period: a later offer with the same period replaces the earlier
            // one. Periods sort as text, so "12" comes before "3".
            periods.put(offer.period, offer);
        }
        activity.setPeriods(periods);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
