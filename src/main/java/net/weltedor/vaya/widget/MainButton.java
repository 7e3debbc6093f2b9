/*
 * Each constructor calls setCustomFont after super, so any bold or italic style from the layout is
 * already applied and is carried over.
 */
package net.weltedor.vaya.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button. Its text uses the app font (the default typeface, as the app ships no font).
 */
public class MainButton extends Button {

    public MainButton(Context context) {
        super(context);
        MainTextView.setCustomFont(this);
    }

    public MainButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        MainTextView.setCustomFont(this);
    }

    public MainButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        MainTextView.setCustomFont(this);
    }
}
