/*
 * Spinner adapter over the period map's offers in the map's key order, each row labelled by
 * DidOffer.toString as period and price.
 */
package net.weltedor.vaya.features.did;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The offers of one country by period; getItem gives the DidOffer.
 */
class PeriodAdapter extends ArrayAdapter<DidOffer> {
    PeriodAdapter(Context context, TreeMap periods) {
        super(context, android.R.layout.simple_spinner_item, new ArrayList<DidOffer>(periods.values()));
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
