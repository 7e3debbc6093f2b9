/*
 * Routes an incoming intent to one action. A shared stream with a callback waits for SIP
 * registration, SENDTO opens the conversation screen, and CALL, DIAL or VIEW with data places an
 * audio call. Static helpers let screens recognise share intents and pass their stream, text, type
 * or all extras on to the next screen.
 */
package net.weltedor.vaya.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;

import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.messages.MessagesActivity;

/**
 * Acts on the data of an intent that started or reached a screen: tel: and sip: addresses are
 * called, message actions open the conversation, and a shared stream is handed to the callback
 * once SIP is registered.
 */
public class IntentHandler {

    private final Activity activity;
    private final ShareCallback callback;

    public IntentHandler(Activity activity) {
        this(activity, null);
    }

    public IntentHandler(Activity activity, ShareCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void handle(Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        AppLog.debug("IntentHandler.handle action: " + action + " data: " + data);
        // The checks run in this order, so a stream wins over the action; without a callback, a
        // stream is ignored and the action decides.
        if (callback != null && intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
            waitForRegistration();
        } else if (isMessageAction(action)) {
            openMessages(data);
        } else if (isCallAction(action) && data != null) {
            callAddress(data);
        }
    }

    private void waitForRegistration() {
        RegistrationWaitListener listener = new RegistrationWaitListener(callback);
        VippieApplication.getSipManager().addListener(listener);
        // Added first, so a registration that completes meanwhile is not missed.
        if (VippieApplication.isRegistered()) {
            // 200 is the SIP success code, the same value getState reports when registered.
            listener.onRegistrationChanged(null, 200, null);
        }
    }

    private void openMessages(Uri data) {
        Intent it = new Intent(activity, MessagesActivity.class);
        // MessagesActivity takes the number from the data's scheme-specific part.
        it.setData(data);
        activity.startActivity(it);
    }

    private void callAddress(Uri data) {
        String scheme = data.getScheme();
        SipUri uri = null;
        if ("tel".equals(scheme)) {
            // Separators such as spaces and dashes are dropped, so "555-0100" becomes "5550100"; a
            // part left empty gives no call.
            String number = PhoneNumberUtils.stripSeparators(data.getSchemeSpecificPart());
            if (!StringUtils.isEmpty(number)) {
                uri = SipUri.fromNumber(number);
            }
        } else if ("sip".equals(scheme)) {
            // The full URI string, scheme included, is parsed.
            uri = SipUri.parse(data.toString());
        }
        if (uri != null) {
            VippieApplication.startCall(activity, uri, SipCall.TYPE_AUDIO);
        } else {
            // Other schemes and empty numbers end here with only a log line.
            AppLog.debug("IntentHandler: nothing to call in " + data);
        }
    }

    private static boolean isCallAction(String action) {
        // VIEW counts as a call request, so a VIEW of any other scheme reaches callAddress and is
        // only logged.
        return Intent.ACTION_CALL.equals(action) || Intent.ACTION_DIAL.equals(action)
                || Intent.ACTION_VIEW.equals(action);
    }

    public static boolean isMessageAction(String action) {
        return Intent.ACTION_SENDTO.equals(action);
    }

    /**
     * A SEND intent, or an intent that carries on the stream of one.
     */
    public static boolean isShareIntent(Intent intent) {
        // True for SEND even without a stream, and for any action that carries a stream.
        return intent != null && (Intent.ACTION_SEND.equals(intent.getAction())
                || intent.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    /**
     * Copies the shared stream, text and type to the next screen's intent.
     */
    public static void copyShareData(Intent from, Intent to) {
        Parcelable stream = from.getParcelableExtra(Intent.EXTRA_STREAM);
        // Absent values are skipped, so nothing already on the target is cleared.
        if (stream != null) {
            to.putExtra(Intent.EXTRA_STREAM, stream);
        }
        CharSequence text = from.getCharSequenceExtra(Intent.EXTRA_TEXT);
        if (text != null) {
            to.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (from.getType() != null) {
            to.setType(from.getType());
        }
    }

    public static void copyExtras(Intent from, Intent to) {
        Bundle extras = from.getExtras();
        if (extras != null) {
            // Copies every extra; keys already on the target are overwritten.
            to.putExtras(extras);
        }
    }
}
