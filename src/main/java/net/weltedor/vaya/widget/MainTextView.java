/*
 * Each constructor sets the app font only after the TextView constructor has applied the layout's
 * attributes. setCustomFont is static so MainButton can use it too.
 */
package net.weltedor.vaya.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view. Its text uses the app font (the default typeface, as the app ships no
 * font).
 */
public class MainTextView extends TextView {

    public MainTextView(Context context) {
        super(context);
        setCustomFont(this);
    }

    public MainTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(this);
    }

    public MainTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(this);
    }

    /**
     * Gives the view the app font and keeps its bold or italic style.
     */
    public static void setCustomFont(TextView view) {
        Typeface current = view.getTypeface();
        // A view with no typeface yet is treated as normal style.
        int style = current != null ? current.getStyle() : Typeface.NORMAL;
        // With textStyle bold, style is BOLD, and the default typeface is shown bold.
        view.setTypeface(Typeface.DEFAULT, style);
    }
}
