/*
 * Keeps at most one dialog per helper. show builds it on first use; hide keeps it for reuse;
 * dismiss drops it, so the next show builds a new one.
 */
package net.weltedor.vaya.util;

import android.app.Activity;
import android.app.ProgressDialog;

import net.weltedor.vaya.R;

/**
 * One indeterminate progress dialog for a screen: shown, hidden and finally dismissed.
 */
public class ProgressHelper {

    private final Activity activity;
    private ProgressDialog dialog;

    public ProgressHelper(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // Skips showing a window for an activity that is already going away.
        if (activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.setMessage(activity.getString(R.string.ui_progress_wait));
        }
        dialog.show();
    }

    public void hide() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
