/*
 * Dialpad used in the contacts popup; the popup calls init(), which clears the number through the
 * inherited reset().
 */
package net.weltedor.vaya.dialer.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dialpad of the contacts popup.
 */
public class DialpadContacts extends Dialpad {

    public DialpadContacts(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the popup with an empty number.
     */
    public void init() {
        reset();
    }
}
