/*
 * onKeyPreIme sees keys before the keyboard does. When Back is released, the field clears its
 * focus. The event still goes to the default handling, so the keyboard closes as usual.
 */
package net.weltedor.vaya.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that gives up focus when Back closes the keyboard.
 */
public class DefocusableEditText extends EditText {

    public DefocusableEditText(Context context) {
        super(context);
    }

    public DefocusableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefocusableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP clears focus once per press, not on both the down and the up
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
