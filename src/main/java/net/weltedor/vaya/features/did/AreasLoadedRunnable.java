/*
 * Runs on the activity's handler with areas parsed on a load thread, hands them to setAreas and
 * then hides the progress.
 */
package net.weltedor.vaya.features.did;

import java.util.ArrayList;

/**
 * Fills the area spinner.
 */
class AreasLoadedRunnable implements Runnable {
    final DidServiceCallbacks callbacks;
    final ArrayList areas;

    AreasLoadedRunnable(DidServiceCallbacks callbacks, ArrayList areas) {
        this.callbacks = callbacks;
        this.areas = areas;
    }

    @Override
    public void run() {
        callbacks.activity.setAreas(areas);
        callbacks.activity.hideProgress();
    }
}
