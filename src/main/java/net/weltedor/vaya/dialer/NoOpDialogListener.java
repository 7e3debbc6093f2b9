/*
 * Dialog button listener that does nothing, so pressing the button only dismisses the dialog.
 */
package net.weltedor.vaya.dialer;

import android.content.DialogInterface;

/**
 * Do nothing, just dismiss the dialog.
 */
class NoOpDialogListener implements DialogInterface.OnClickListener {
    final FeedbackActivity activity;

    NoOpDialogListener(final FeedbackActivity self) {
        this.activity = self;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int whichButton) {
        // do nothing
    }
}
