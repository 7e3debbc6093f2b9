/*
 * Runs on the activity's handler: passes the offers map, keyed by dial code, to setCountries and
 * then hides the progress.
 */
package net.weltedor.vaya.features.did;

import java.util.TreeMap;

/**
 * Fills the country spinner with the dial codes of the offers.
 */
class OffersLoadedRunnable implements Runnable {
    final DidServiceCallbacks callbacks;
    final TreeMap offers;

    OffersLoadedRunnable(DidServiceCallbacks callbacks, TreeMap offers) {
        this.callbacks = callbacks;
        this.offers = offers;
    }

    @Override
    public void run() {
        callbacks.activity.setCountries(offers);
        callbacks.activity.hideProgress();
    }
}
