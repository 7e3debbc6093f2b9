/*
 * Main-thread handler that passes a transfer reply to the activity. Message code 0 carries the
 * parsed JSON, which may be null, to handleResponse; other codes are ignored.
 */
package net.weltedor.vaya.features.transfer;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

class TransferMessageHandler extends Handler {

    final TransferActivity activity;

    TransferMessageHandler(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                JSONObject obj = (JSONObject) msg.obj;
                activity.handleResponse(obj);
                break;
        }
    }
}
