/*
 * Main-thread handler for the voicemail screen: message code 0 redraws the message counts, and
 * every message is then passed on to the base Handler.
 */
package net.weltedor.vaya.features.voicemail;

import android.os.Handler;
import android.os.Message;

class MainVoicemailHandler extends Handler {

    final MainVoicemailActivity activity;

    MainVoicemailHandler(MainVoicemailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.refreshCounts();
                break;
        }
        super.handleMessage(msg);
    }
}
