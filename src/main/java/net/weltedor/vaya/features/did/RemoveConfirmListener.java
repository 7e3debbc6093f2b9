/*
 * Dialog button that shows the progress and then asks DidService to remove the number the dialog
 * was built for.
 */
package net.weltedor.vaya.features.did;

import android.content.DialogInterface;

/**
 * Gives the number up.
 */
class RemoveConfirmListener implements DialogInterface.OnClickListener {
    final DidActivity activity;
    final DidNumber number;

    RemoveConfirmListener(DidActivity activity, DidNumber number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showProgress();
        activity.didService.removeNumber(number);
    }
}
