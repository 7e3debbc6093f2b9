/*
 * Provides a title helper that writes into the layout's own title text view when there is one, and
 * falls back to the window title otherwise.
 */
package net.weltedor.vaya;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Base of the account and feature screens whose layouts carry their own title bar.
 */
public class TitleBarActivity extends Activity {

	/**
	 * Shows the title in the layout's activity_title view, or as the window title without one.
	 */
	public void setScreenTitle(int res) {
		View title = findViewById(R.id.activity_title);
		// Also false when no activity_title view exists, for example before setContentView.
		if (title instanceof TextView) {
			((TextView) title).setText(res);
		} else {
			setTitle(res);
		}
	}

	/**
	 * The screen itself, as the Context for intents, toasts and views.
	 */
	public Context getActivityContext() {
		return this;
	}
}
