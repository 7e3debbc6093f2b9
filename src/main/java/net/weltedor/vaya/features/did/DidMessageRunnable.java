/*
 * Runs on the activity's handler to end a DID request's progress and show its message.
 */
package net.weltedor.vaya.features.did;

import android.app.AlertDialog;
import android.widget.Toast;

import net.weltedor.vaya.R;

/**
 * Ends the progress and shows the message, if any, as a dialog or a toast.
 */
class DidMessageRunnable implements Runnable {
    final DidActivity activity;
    final String message;
    final boolean asDialog;

    DidMessageRunnable(DidActivity activity, String message, boolean asDialog) {
        this.activity = activity;
        this.message = message;
        this.asDialog = asDialog;
    }

    @Override
    public void run() {
        // The progress ends first, so a null message still clears it; onNumberBought relies on
        // that.
        activity.hideProgress();
        // A finishing activity gets neither a dialog nor a toast, as its window is going away.
        if (message == null || activity.isFinishing()) {
            return;
        }
        if (asDialog) {
            new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage(message)
                    .setPositiveButton(R.string.button_ok, null).create().show();
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }
}
