/*
 * Implements both listener interfaces for DidActivity. DidService reports from its own threads, so
 * every service result is wrapped in a runnable and posted to the activity's handler rather than
 * touching views here.
 */
package net.weltedor.vaya.features.did;

import java.util.ArrayList;
import java.util.TreeMap;

import net.weltedor.vaya.R;

/**
 * Hands DidService results to DidActivity on its handler, and opens the remove dialog for a
 * number.
 */
class DidServiceCallbacks implements DidServiceListener, DidNumberListener {
    final DidActivity activity;

    DidServiceCallbacks(DidActivity activity) {
        this.activity = activity;
    }

    public void onNumbersLoaded(ArrayList numbers) {
        activity.handler.post(new NumbersLoadedRunnable(this, numbers));
    }

    public void onOffersLoaded(TreeMap offers) {
        activity.handler.post(new OffersLoadedRunnable(this, offers));
    }

    public void onAreasLoaded(ArrayList areas) {
        activity.handler.post(new AreasLoadedRunnable(this, areas));
    }

    public void onNumberBought(DidNumber number) {
        // A null message only hides the progress; the owned numbers are then loaded again so the
        // new number appears.
        activity.handler.post(new DidMessageRunnable(activity, null, false));
        activity.didService.loadNumbers();
    }

    public void onBuyFailed() {
        // onBuyFailed means the account cannot pay, so this message comes as a dialog, while the
        // other errors are toasts.
        activity.handler.post(new DidMessageRunnable(activity, activity.getString(R.string.did_no_money), true));
    }

    public void onServerError() {
        activity.handler.post(new DidMessageRunnable(activity, activity.getString(R.string.did_server_error), false));
    }

    public void onError(String message) {
        activity.handler.post(new DidMessageRunnable(activity, message, false));
    }

    public void onEditNumber(DidNumber number) {
        activity.showRemoveDialog(number);
    }
}
