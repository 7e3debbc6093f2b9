/*
 * Chains the provider's dismiss listener with finishing the host screen.
 */
package net.weltedor.vaya.util;

import android.content.DialogInterface;

/**
 * Passes the dismissal on to the provider's listener, then closes the GlobalDialog screen.
 */
class GlobalDialogDismissListener implements DialogInterface.OnDismissListener {

    final GlobalDialog activity;
    final DialogInterface.OnDismissListener next;

    GlobalDialogDismissListener(GlobalDialog activity, DialogInterface.OnDismissListener next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (next != null) {
            // The provider's listener runs first, while the activity is still alive; a null
            // listener is skipped.
            next.onDismiss(dialog);
        }
        activity.finish();
    }
}
