/*
 * One instance is shared by all buttons of a bar. The cast means each wired view must be a
 * MainButton, or a click throws ClassCastException.
 */
package net.weltedor.vaya.widget;

import android.view.View;

/**
 * Hands a BottomBar button click to the bar's callback.
 */
class BottomBarButtonListener implements View.OnClickListener {

    final BottomBarCallback callback;

    BottomBarButtonListener(BottomBarCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.onButtonClick((MainButton) v);
    }
}
