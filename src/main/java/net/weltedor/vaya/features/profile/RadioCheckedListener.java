/*
 * Ignores checked changes in the number group. Its empty onCheckedChanged means nothing is stored
 * when a button is checked.
 */
package net.weltedor.vaya.features.profile;

import android.widget.RadioGroup;

/**
 * Leaves the stored selection alone: onPause compares the checked button with it to see whether
 * the choice changed.
 */
class RadioCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final UserDidNumberActivity activity;

    RadioCheckedListener(UserDidNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}
