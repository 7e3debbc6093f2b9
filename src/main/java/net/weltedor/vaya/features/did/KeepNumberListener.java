/*
 * Dialog button that renews an owned number: it shows the progress before calling keepNumber, so
 * the request is visibly under way.
 */
package net.weltedor.vaya.features.did;

import android.content.DialogInterface;

/**
 * Keeps the number after its current period.
 */
class KeepNumberListener implements DialogInterface.OnClickListener {
    final DidActivity activity;
    final DidNumber number;

    KeepNumberListener(DidActivity activity, DidNumber number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showProgress();
        activity.didService.keepNumber(number);
    }
}
