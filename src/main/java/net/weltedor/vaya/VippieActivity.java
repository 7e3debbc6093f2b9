/*
 * Adds a keyboard-hiding helper to the support FragmentActivity that the app's fragment screens
 * extend.
 */
package net.weltedor.vaya;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's screens that host support fragments.
 */
public class VippieActivity extends FragmentActivity {

	/**
	 * Hides the soft keyboard of the focused view, if any.
	 */
	public void hideKeyboard() {
		View focused = getCurrentFocus();
		// Without a focused view there is no window token to hide the keyboard for, so nothing
		// happens.
		if (focused != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}
}
