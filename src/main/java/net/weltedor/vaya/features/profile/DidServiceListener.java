/*
 * Answers the DID service for the user's number screen. Only a list of owned numbers fills the
 * screen, and it is posted to the activity's handler. Every report, whether success or failure,
 * calls hideProgress, so the progress dialog is closed on every outcome.
 */
package net.weltedor.vaya.features.profile;

import java.util.ArrayList;
import java.util.TreeMap;

import net.weltedor.vaya.features.did.DidNumber;

/**
 * Fills the DID number screen with the owned numbers; every other report only ends the progress.
 */
class DidServiceListener implements net.weltedor.vaya.features.did.DidServiceListener {
    final UserDidNumberActivity activity;

    DidServiceListener(UserDidNumberActivity activity) {
        this.activity = activity;
    }

    public void onNumbersLoaded(ArrayList numbers) {
        // The numbers are posted before hideProgress is called.
        activity.handler.post(new PopulateNumbersRunnable(activity, numbers));
        activity.hideProgress();
    }

    public void onOffersLoaded(TreeMap offers) {
        activity.hideProgress();
    }

    public void onAreasLoaded(ArrayList areas) {
        activity.hideProgress();
    }

    public void onNumberBought(DidNumber number) {
        activity.hideProgress();
    }

    public void onBuyFailed() {
        activity.hideProgress();
    }

    public void onServerError() {
        activity.hideProgress();
    }

    public void onError(String message) {
        activity.hideProgress();
    }
}
