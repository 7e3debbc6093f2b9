/*
 * Handles the Keypad entry of the More popup: it closes the popup, then switches the tabs activity
 * to tab index 2.
 */
package net.weltedor.vaya;

import android.view.View;
import android.widget.PopupWindow;

/**
 * More popup: Keypad opens the dialpad tab.
 */
class KeypadClickListener implements View.OnClickListener {

	final DialerTabsActivity activity;
	final PopupWindow popupWindow;

	KeypadClickListener(DialerTabsActivity activity, PopupWindow popupWindow) {
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		activity.selectTab(2);
	}
}
