/*
 * Hands a click on whatever view it is set on to the DID number screen's openDidActivity, which
 * opens the purchase screen.
 */
package net.weltedor.vaya.features.profile;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the DID purchase screen.
 */
class BuyDidsClickListener implements OnClickListener {
    final UserDidNumberActivity activity;

    BuyDidsClickListener(UserDidNumberActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.openDidActivity();
    }
}
