/*
 * Caches the row layout, title, description and arrow views of one plans row, so
 * PlansAdapter.getView skips lookups on recycled rows.
 */
package net.weltedor.vaya.features.plans;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.weltedor.vaya.widget.MainTextView;

class PlansViewHolder {

    RelativeLayout rowLayout;
    MainTextView titleView;
    MainTextView descriptionView;
    ImageView arrowView;
    final PlansAdapter adapter;

    PlansViewHolder(PlansAdapter adapter) {
        this.adapter = adapter;
    }
}
