/*
 * Handler that applies contact screen updates by message code. Code 4 sets the status icon to the
 * resource id carried in arg1, 6 refreshes presence, 7 redraws the numbers list, and any other
 * code is ignored.
 */
package net.weltedor.vaya.contacts;

import android.os.Handler;
import android.os.Message;

class ContactInfoHandler extends Handler {
    final ContactInfoActivity activity;

    ContactInfoHandler(ContactInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 4:
                activity.avatarStatusIcon.setImageResource(message.arg1);
                break;
            case 6:
                activity.refreshPresence();
                break;
            case 7:
                activity.numbersAdapter.notifyDataSetChanged();
                break;
        }
    }
}
