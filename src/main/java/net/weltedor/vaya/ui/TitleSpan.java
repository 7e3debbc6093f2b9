/*
 * Typeface span fixed to the sans-serif family for titles.
 */
package net.weltedor.vaya.ui;

import android.text.style.TypefaceSpan;

/**
 * Sets title text in the app font (the default sans-serif, as the app ships no font).
 */
public class TitleSpan extends TypefaceSpan {

    public TitleSpan() {
        super("sans-serif");
    }
}
