package net.weltedor.vaya.dialer;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialog button listener: when any button of the dialog is pressed, it reads the current text of
 * its EditText and passes it to the activity's background feedback upload. The button index is
 * ignored.
 */
class FeedbackSendListener implements DialogInterface.OnClickListener {
    final EditText input;
    final FeedbackActivity activity;

    FeedbackSendListener(final FeedbackActivity activity, final EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int whichButton) {
        final String value = input.getText().toString();
        activity.uploadFeedbackInBackground(value);
    }
}
