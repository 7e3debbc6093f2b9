/*
 * Holds the latest level set from within the sip package; hasData tells whether any level has
 * arrived.
 */
package com.jalvatra.sip;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One sample of a call's quality: a level from 0 (bad) to 4 (good), or -1 when the stack gave
 * none.
 */
public class CallQuality {

    private int level = -1;

    void setLevel(int level) {
        this.level = level;
    }

    public boolean hasData() {
        return level >= 0;
    }

    /** The icon for the level; the SDK ships no quality icons. */
    public Drawable getIcon(Context context) {
        // Always returns null, so callers must handle a missing icon.
        return null;
    }
}
