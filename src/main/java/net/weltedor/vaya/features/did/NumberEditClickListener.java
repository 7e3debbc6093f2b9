/*
 * Click handler that flips the edit flag of the current numbers adapter; a reload replaces the
 * adapter, and its flag with it.
 */
package net.weltedor.vaya.features.did;

import android.view.View;

/**
 * Switches the remove controls of the owned numbers on or off.
 */
class NumberEditClickListener implements View.OnClickListener {
    final DidActivity activity;

    NumberEditClickListener(DidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.numbersAdapter.setEditable(!activity.numbersAdapter.isEditable());
    }
}
