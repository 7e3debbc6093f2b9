/*
 * Spinner adapter whose rows are the keys of the offers map, in the TreeMap's order, and which
 * maps a row back to its offers.
 */
package net.weltedor.vaya.features.did;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The dial codes that have offers; getItem gives the code.
 */
class CountryAdapter extends ArrayAdapter<String> {
    final TreeMap offers;

    CountryAdapter(Context context, TreeMap offers) {
        // With String keys in natural order the codes sort as text, so "1", "20" and "7" appear in
        // that order.
        super(context, android.R.layout.simple_spinner_item, new ArrayList<String>(offers.keySet()));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.offers = offers;
    }

    /**
     * The offers of the code at the position.
     */
    DidOffer[] getOffers(int position) {
        // The value must be a DidOffer[], as DidServiceListener.onOffersLoaded states, or this
        // cast fails.
        return (DidOffer[]) offers.get(getItem(position));
    }
}
