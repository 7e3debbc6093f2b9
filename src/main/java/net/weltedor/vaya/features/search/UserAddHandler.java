/*
 * Handler that runs the search screen's posted runnables on the thread it was created on.
 */
package net.weltedor.vaya.features.search;

import android.os.Handler;

/**
 * Runs the search screen's posted view changes.
 */
class UserAddHandler extends Handler {
    final UserAddActivity activity;

    UserAddHandler(UserAddActivity activity) {
        this.activity = activity;
    }
}
