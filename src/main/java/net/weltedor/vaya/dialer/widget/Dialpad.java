/*
 * A compound view inflated from the dialpad layout. Each of the twelve keys has a listener that
 * knows its index, and that index picks the key id, the character and the DTMF tone from three
 * parallel tables. Every edit goes through onNumberEdited to the listener. refresh looks up a
 * contact name and, for a number with no app-user match, asks the shared rate checker, whose
 * answer comes back through DialpadRateListener. The tone generator is created on first use and
 * freed only by releaseSounds. The rate listener is removed when the view leaves the window.
 */
package net.weltedor.vaya.dialer.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvatra.account.AccountCredentials;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.ratecheck.RateChecker;
import net.weltedor.vaya.features.ratecheck.RateListener;
import net.weltedor.vaya.sip.SipContactsSync;

/**
 * Twelve keys, the typed number, the contact name for it, a delete key and a call key. Key presses
 * give a DTMF tone and a short vibration while those are switched on.
 */
public class Dialpad extends LinearLayout {

    /**
     * The order matters: index i here matches KEY_CHARS and TONES at i. For example, index 10 is
     * the star key, '*' and TONE_DTMF_S.
     */
    private static final int[] KEY_IDS = { R.id.dialpad_btn_0, R.id.dialpad_btn_1, R.id.dialpad_btn_2,
            R.id.dialpad_btn_3, R.id.dialpad_btn_4, R.id.dialpad_btn_5, R.id.dialpad_btn_6, R.id.dialpad_btn_7,
            R.id.dialpad_btn_8, R.id.dialpad_btn_9, R.id.dialpad_btn_star, R.id.dialpad_btn_hash };
    private static final String KEY_CHARS = "0123456789*#";
    private static final int[] TONES = { ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_1,
            ToneGenerator.TONE_DTMF_2, ToneGenerator.TONE_DTMF_3, ToneGenerator.TONE_DTMF_4,
            ToneGenerator.TONE_DTMF_5, ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_7,
            ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9, ToneGenerator.TONE_DTMF_S,
            ToneGenerator.TONE_DTMF_P };

    /**
     * Receives number changes and key presses. It may be null, and edits still update the view.
     */
    DialpadEventListener listener;
    private TextView numberView;
    private TextView nameView;
    private View callKey;
    private View deleteKey;
    private boolean vibration;
    private boolean sounds;
    private ToneGenerator toneGenerator;
    /**
     * A single instance, so the additions made by refresh and the one removal on detach all act on
     * the same object.
     */
    private final RateListener rateListener = new DialpadRateListener(this);

    public Dialpad(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.dialpad, this, true);
        numberView = (TextView) findViewById(R.id.dialpad_number);
        nameView = (TextView) findViewById(R.id.dialpad_contact_name);
        callKey = findViewById(R.id.dialpad_btn_dialer_call);
        deleteKey = findViewById(R.id.dialpad_btn_delete);
        for (int i = 0; i < KEY_IDS.length; i++) {
            findViewById(KEY_IDS[i]).setOnClickListener(new DialpadKeyListener(this, i));
        }
        callKey.setOnClickListener(new DialpadCallKeyListener(this));
        DialpadDeleteListener deleteListener = new DialpadDeleteListener(this);
        deleteKey.setOnClickListener(deleteListener);
        deleteKey.setOnLongClickListener(deleteListener);
    }

    public void setListener(DialpadEventListener listener) {
        this.listener = listener;
    }

    public String getNumber() {
        return numberView.getText().toString();
    }

    /**
     * A null number shows an empty dialpad.
     */
    public void setNumber(String number) {
        // Also notifies the listener, so setNumber and resetInput report a change the same way
        // typing does.
        numberView.setText(number == null ? "" : number);
        onNumberEdited();
    }

    public void reset() {
        stopTones();
        resetInput();
    }

    public void resetInput() {
        setNumber("");
    }

    /**
     * Looks the typed number up again: the contact name, and for a number that is no app user the
     * rate, which arrives through onRateInfo.
     */
    public void refresh() {
        final String number = getNumber();
        // An empty number clears the name without a lookup.
        nameView.setText(number.length() > 0 ? getContactName(number) : "");
        // A rate is requested only when lookup is on and the number is neither an app user nor
        // outside the lookup. For example, a number that gives "non_vippie_user" gets no rate.
        if (number.length() > 0 && isLookupEnabled() && "sip_not_found".equals(getSipForNumber(number))) {
            final RateChecker rateChecker = VippieApplication.getRateChecker();
            if (rateChecker != null) {
                final AccountCredentials account = VippieApplication.getAccountCredentials();
                // Added right before the request, so the answer to this request has a listener to
                // reach.
                rateChecker.addListener(rateListener);
                rateChecker.checkRate(account.getLogin(), account.getServer(), number);
            }
        }
    }

    /**
     * Only the digit keys stay: no call key, no delete key and no name (the in-call dialpad).
     */
    public void setOnlyDigits(boolean onlyDigits) {
        // The digit keys stay visible either way; only the call key, delete key and name switch
        // between GONE and VISIBLE.
        final int visibility = onlyDigits ? View.GONE : View.VISIBLE;
        callKey.setVisibility(visibility);
        deleteKey.setVisibility(visibility);
        nameView.setVisibility(visibility);
    }

    public void setVibration(boolean enabled) {
        vibration = enabled;
    }

    public void setSounds(boolean enabled) {
        sounds = enabled;
    }

    public void stopTones() {
        if (toneGenerator != null) {
            // Stops the tone that is sounding but keeps the generator for the next key.
            toneGenerator.stopTone();
        }
    }

    public void releaseSounds() {
        if (toneGenerator != null) {
            toneGenerator.release();
            // Cleared, so the next key press with sounds on builds a new generator.
            toneGenerator = null;
        }
    }

    /**
     * The app-user address of the number, "non_vippie_user" for a number that the app-user lookup
     * does not cover (short or alphanumeric), else "sip_not_found".
     */
    public String getSipForNumber(String number) {
        final SipContactsSync contactsSync = VippieApplication.getContactsSync();
        // Empty input, or no contacts sync, gives the not-found answer without a lookup.
        if (number == null || number.length() == 0 || contactsSync == null) {
            return "sip_not_found";
        }
        final String normalized = SipContactsSync.normalizeNumber(number);
        // The check runs on the normalized form, and the returned address is looked up with that
        // same form.
        if (!SipContactsSync.isSyncableNumber(normalized)) {
            return "non_vippie_user";
        }
        if (contactsSync.isVippieNumber(normalized)) {
            return contactsSync.getVippieNumber(normalized);
        }
        return "sip_not_found";
    }

    public String getContactName(String number) {
        return VippieApplication.getDisplayName(number);
    }

    public boolean isLookupEnabled() {
        return VippieApplication.getContactsSync() != null;
    }

    @Override
    protected void onDetachedFromWindow() {
        final RateChecker rateChecker = VippieApplication.getRateChecker();
        if (rateChecker != null) {
            rateChecker.removeListener(rateListener);
        }
        super.onDetachedFromWindow();
    }

    final void pressKey(int index) {
        playFeedback(index);
        // The character is appended after the feedback starts. For example, index 11 appends '#'.
        numberView.append(String.valueOf(KEY_CHARS.charAt(index)));
        onNumberEdited();
        if (listener != null) {
            // The listener gets the key's view id and then a general event, both after the number
            // change has been reported.
            listener.onButtonClicked(KEY_IDS[index]);
            listener.onDialpadEvent();
        }
    }

    final void deleteLast() {
        final String number = getNumber();
        // Deleting from an empty number does nothing and reports nothing.
        if (number.length() > 0) {
            setNumber(number.substring(0, number.length() - 1));
        }
    }

    private void onNumberEdited() {
        final String number = getNumber();
        if (listener != null) {
            listener.onNumberChanged(number, number.length());
        }
    }

    private void playFeedback(int index) {
        if (sounds) {
            try {
                if (toneGenerator == null) {
                    // Created on first use, at volume 80 on the DTMF stream. If creating it or
                    // starting a tone throws, the exception is caught, so the key still types.
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
                }
                // Each tone is requested for 150 ms.
                toneGenerator.startTone(TONES[index], 150);
            } catch (RuntimeException e) {
                AppLog.warn("Dialpad: no tone generator", e);
            }
        }
        if (vibration) {
            final Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // A device without a vibrator service simply skips the 30 ms pulse.
            if (vibrator != null) {
                vibrator.vibrate(30);
            }
        }
    }
}
