/*
 * Ends the intro wizard: a click on its view calls finishIntro on the activity that hosts the
 * RatesFragment.
 */
package net.weltedor.vaya.registration.intro;

import android.view.View;

/**
 * Finishes the intro; the cast fails unless the host activity is Intro.
 */
class RatesSkipListener implements View.OnClickListener {

    final RatesFragment fragment;

    RatesSkipListener(RatesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        //complete intro wizard
        ((Intro)fragment.getActivity()).finishIntro();
    }
}
