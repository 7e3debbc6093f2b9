/*
 * Passes each rate-check result on to the dialpad's event listener; a result that arrives while no
 * listener is set is dropped.
 */
package net.weltedor.vaya.dialer.widget;

import net.weltedor.vaya.features.ratecheck.RateInfo;
import net.weltedor.vaya.features.ratecheck.RateListener;

class DialpadRateListener implements RateListener {

    final Dialpad dialpad;

    DialpadRateListener(Dialpad dialpad) {
        this.dialpad = dialpad;
    }

    @Override
    public void onRateChecked(RateInfo rate) {
        if (dialpad.listener != null) {
            dialpad.listener.onRateInfo(rate);
        }
    }
}
