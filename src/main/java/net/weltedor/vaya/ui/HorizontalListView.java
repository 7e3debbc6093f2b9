/*
 * Gallery subclass with no added behaviour; the AttributeSet constructor is the one layout
 * inflation uses.
 */
package net.weltedor.vaya.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontally scrolling list of adapter items.
 */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
