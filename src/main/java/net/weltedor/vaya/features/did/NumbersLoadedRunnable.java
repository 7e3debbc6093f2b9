/*
 * Runs on the activity's handler. It builds a new adapter for the loaded numbers with the
 * callbacks as remove listener, sets it on the list, refreshes the sections and ends the progress.
 */
package net.weltedor.vaya.features.did;

import java.util.ArrayList;

/**
 * Lists the owned numbers and shows the section that fits.
 */
class NumbersLoadedRunnable implements Runnable {
    final DidServiceCallbacks callbacks;
    final ArrayList numbers;

    NumbersLoadedRunnable(DidServiceCallbacks callbacks, ArrayList numbers) {
        this.callbacks = callbacks;
        this.numbers = numbers;
    }

    @Override
    public void run() {
        DidActivity activity = callbacks.activity;
        activity.numbersAdapter = new DidNumberAdapter(activity.context, numbers, callbacks);
        activity.numbersList.setAdapter(activity.numbersAdapter);
        activity.refreshSections();
        activity.hideProgress();
    }
}
