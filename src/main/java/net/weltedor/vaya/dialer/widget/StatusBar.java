/*
 * Shows the account's registration state as an icon, a state text and an account text that is
 * hidden when absent. The views come from an inflated layout in the constructor, and each setter
 * updates one of them directly. The icon is chosen from the same string id that names the state.
 */
package net.weltedor.vaya.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.weltedor.vaya.R;

/**
 * Registration state of the account: an icon, the state text and an optional account text.
 */
public class StatusBar extends LinearLayout {

    private ImageView statusIcon;
    private TextView registerStateText;
    private TextView accountStateText;

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views inside this bar, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.dialpad_status_bar, this, true);
        statusIcon = (ImageView) findViewById(R.id.status_bar_icon);
        registerStateText = (TextView) findViewById(R.id.status_bar_register_state);
        accountStateText = (TextView) findViewById(R.id.status_bar_account_state);
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setRegisterStateText(int resId) {
        registerStateText.setText(resId);
    }

    /**
     * The icon is picked by the string id of the state it stands for.
     */
    public void setStatusIcon(int stateStringId) {
        final int icon;
        // Only two state ids have their own icons.
        if (stateStringId == R.string.account_registered) {
            icon = R.drawable.status_registered;
        } else if (stateStringId == R.string.account_trying_register) {
            icon = R.drawable.status_registering;
        } else {
            // Any other id, including 0 or an unrelated string, shows the not-registered icon.
            icon = R.drawable.status_not_registered;
        }
        statusIcon.setImageResource(icon);
    }

    /**
     * Null clears and hides the account text.
     */
    public void setAccountStateText(CharSequence text) {
        accountStateText.setText(text);
        // GONE takes the text out of the layout, so the bar closes up when there is no account
        // text.
        accountStateText.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
