/*
 * Runs UI work for the dialer activity on the handler's thread. Dialer listeners post small
 * integer codes to it: DialpadListener sends 7 and 9, and DialerMessageSender sends 5 with the
 * balance text. The handler then changes the activity's icons, balance button and status bar
 * directly.
 */
package net.weltedor.vaya.dialer;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.TextView.BufferType;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.balance.BalanceEvent;
import net.weltedor.vaya.features.balance.BalanceSource;

/**
 * Main handler for ui related stuff.
 */
class DialerHandler extends Handler {

    /**
     * The handler is built without an explicit Looper, so it runs messages on the thread that
     * created it.
     */
    final DialerActivity activity;

    DialerHandler(final DialerActivity self) {
        this.activity = self;
    }

    /**
     * 4 refreshes the dialpad, 7 and 9 show or hide the add-contact and clear icons, 5 sets the balance, 8 the registration
     * state, and 10 refreshes the balance. Other codes are ignored.
     */
    @Override
    public void handleMessage(final Message msg) {
        // Both 7 and 9 change the two icons together, so the add-contact and clear icons are
        // always shown or hidden as a pair.
        switch (msg.what) {
            case 4:
                activity.dialpad.refresh();
                break;
            case 7:
                activity.addContactIcon.setVisibility(View.VISIBLE);
                activity.clearNumberIcon.setVisibility(View.VISIBLE);
                break;

            case 9:
                activity.addContactIcon.setVisibility(View.INVISIBLE);
                activity.clearNumberIcon.setVisibility(View.INVISIBLE);
                break;

            case 5:
                // msg.obj must be a String; any other object throws ClassCastException here.
                final String balance = (String) msg.obj;
                final SpannableString ss = buildSpannable(balance);
                activity.balanceButton.setText(ss, BufferType.SPANNABLE);
                break;

            case 8:
                // Without a status bar the registration message is dropped. arg1 goes to both
                // setters, which are given string resource IDs elsewhere.
                if (activity.statusBar != null) {
                    activity.statusBar.setRegisterStateText(msg.arg1);
                    activity.statusBar.setStatusIcon(msg.arg1);
                }
                break;

            case 10:
                final BalanceSource src = VippieApplication.getBalanceSource();
                // When no balance source is set, a refresh request does nothing.
                if (src != null) {
                    src.refresh(BalanceEvent.REFRESH);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Wraps the balance in a SpannableString with no spans added, so the button shows the text as
     * it is.
     */
    private SpannableString buildSpannable(final String balance) {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        return new SpannableString(balance);
    }
}
