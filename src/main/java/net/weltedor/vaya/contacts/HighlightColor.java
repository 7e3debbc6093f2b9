/*
 * Holds the contact list's selected-text color. loadHighlightColor reads it from resources
 * whenever the initialized flag is false.
 */
package net.weltedor.vaya.contacts;

import android.content.Context;

import net.weltedor.vaya.R;

class HighlightColor {
    static int highlightColor;
    private static boolean initialized;

    static void loadHighlightColor(Context context) {
        if (!initialized)
            highlightColor = context.getResources().getColor(R.color.contact_list_text_sel);
    }
}
