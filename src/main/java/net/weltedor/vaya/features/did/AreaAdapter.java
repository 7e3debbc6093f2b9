/*
 * Spinner adapter over a raw list of DidArea items; each row, in the closed spinner and in its
 * drop-down, shows toString, which is the area's name.
 */
package net.weltedor.vaya.features.did;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The areas of one offer; getItem gives the DidArea.
 */
class AreaAdapter extends ArrayAdapter<DidArea> {
    AreaAdapter(Context context, ArrayList areas) {
        super(context, android.R.layout.simple_spinner_item, areas);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
