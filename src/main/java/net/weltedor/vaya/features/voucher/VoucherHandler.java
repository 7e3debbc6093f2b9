/*
 * Runs on the thread that created it and passes the String payload of a message with code 0, which
 * may be null, to showResult; other message codes are ignored.
 */
package net.weltedor.vaya.features.voucher;

import android.os.Handler;
import android.os.Message;

class VoucherHandler extends Handler {

    final VoucherActivity activity;

    VoucherHandler(VoucherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {

        switch (message.what) {

            case 0:
                String result = (String) message.obj;
                activity.showResult(result);
                break;
        }
    }
}
