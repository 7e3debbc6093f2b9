/*
 * Inflates the callback's layout into itself and sends the clicks of the named buttons back to the
 * callback. setEventHandler may be called again: the old content is removed first.
 */
package net.weltedor.vaya.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A bar of buttons at the bottom of a screen. The screen's callback names the layout and the
 * buttons and receives their clicks.
 */
public class BottomBar extends FrameLayout {

    public BottomBar(Context context) {
        super(context);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventHandler(BottomBarCallback callback) {
        // Without this, a second handler's layout would be stacked under the first.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(callback.getLayoutId(), this, true);
        BottomBarButtonListener listener = new BottomBarButtonListener(callback);
        for (int id : callback.getButtonIds()) {
            View button = findViewById(id);
            // Ids not found in the inflated layout are skipped silently.
            if (button != null) {
                button.setOnClickListener(listener);
            }
        }
        callback.onBarReady(this);
    }
}
