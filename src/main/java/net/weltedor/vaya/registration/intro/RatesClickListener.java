/*
 * Passes a tap on the rates button to RatesFragment.openRatesLink, which views the configured
 * rates link.
 */
package net.weltedor.vaya.registration.intro;

import android.view.View;

class RatesClickListener implements View.OnClickListener {

    final RatesFragment fragment;

    RatesClickListener(RatesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        fragment.openRatesLink();
    }
}
