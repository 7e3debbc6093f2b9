/*
 * Callback contract through which the dialpad reports edits, key presses, rate results and
 * visibility or enabled changes to its owner. The package's key, delete and rate listeners call it
 * only while the dialpad's listener field is non-null.
 */
package net.weltedor.vaya.dialer.widget;

import net.weltedor.vaya.features.ratecheck.RateInfo;

/**
 * Events of the dialpad widget. The dialer screen and the contacts popup each implement it.
 */
public interface DialpadEventListener {

    /**
     * Called on every edit of the number; length is the new number's length.
     */
    void onNumberChanged(String number, int length);

    /**
     * Called with the id of a pressed key (digits and the call key).
     */
    void onButtonClicked(int id);

    /**
     * Gets each rate result that DialpadRateListener forwards from the rate check.
     */
    void onRateInfo(RateInfo info);

    /**
     * Called after each key press.
     */
    void onDialpadEvent();

    /**
     * Called on a long press of the delete key.
     */
    void onSecondaryAction();

    void onRateCheck(boolean enabled);

    void onDialpadShown();

    void onDialpadHidden();

    void onEnabledChanged(boolean enabled);
}
