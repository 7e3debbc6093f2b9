/*
 * Applies state messages to the dialog on the handler's thread: 0 shows it with the rate-checking
 * text and refreshes the dialpad, 1 and 2 only replace the text, and unknown codes are ignored.
 */
package net.weltedor.vaya.dialer;

import android.os.Handler;
import android.os.Message;

import net.weltedor.vaya.R;

class CallConfirmHandler extends Handler {

    final CallConfirmDialog dialog;

    CallConfirmHandler(CallConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The rate lookup for the dialed number answers through onRateInfo as message 2.
                dialog.setMessage(dialog.activity.getString(R.string.dialer_msg_rate_checking));
                dialog.show();
                dialog.activity.dialpad.refresh();
                break;
            case 1:
                dialog.setMessage(dialog.activity.getString(R.string.dialer_msg_number_vippie,
                        dialog.activity.getString(R.string.app_name)));
                break;
            case 2:
                // obj must be a String here, or the cast throws ClassCastException.
                dialog.setMessage((String) msg.obj);
                break;
            default:
                break;
        }
    }
}
