/*
 * Closes the given NumberInfoActivityPopUp by calling finish on it each time the view is clicked.
 */
package net.weltedor.vaya.contacts;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
	
	final NumberInfoActivityPopUp activity;
	
	FinishOnClickListener(NumberInfoActivityPopUp popup) {
		this.activity = popup;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
