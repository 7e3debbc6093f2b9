/*
 * A radio button for the DID number list that holds a reference to its screen. setNumber only sets
 * the visible label to the number text.
 */
package net.weltedor.vaya.features.profile;

import android.content.Context;
import android.widget.RadioButton;

/**
 * One selectable number; its label is the number.
 */
class NumberRadioButton extends RadioButton {
    final UserDidNumberActivity activity;

    NumberRadioButton(UserDidNumberActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    void setNumber(String number) {
        setText(number);
    }
}
