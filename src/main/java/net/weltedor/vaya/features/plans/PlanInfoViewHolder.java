/*
 * Keeps a row's title view so PlanInfoAdapter.getView skips the lookup on recycled rows.
 */
package net.weltedor.vaya.features.plans;

import android.widget.TextView;

class PlanInfoViewHolder {

    TextView titleView;
    final PlanInfoAdapter adapter;

    PlanInfoViewHolder(PlanInfoAdapter adapter) {
        this.adapter = adapter;
    }
}
