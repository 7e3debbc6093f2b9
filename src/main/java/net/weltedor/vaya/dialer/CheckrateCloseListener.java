/*
 * Click listener that finishes the given CheckrateActivity, closing that screen.
 */
package net.weltedor.vaya.dialer;

import android.view.View;

class CheckrateCloseListener implements View.OnClickListener {
	final CheckrateActivity activity;
	
	CheckrateCloseListener(CheckrateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
