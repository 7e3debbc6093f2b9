/*
 * On click, stores the number input's text in the activity's number field before calling
 * checkRate.
 */
package net.weltedor.vaya.dialer;

import android.view.View;

class CheckrateSubmitListener implements View.OnClickListener {
	final CheckrateActivity activity;
	
	CheckrateSubmitListener(CheckrateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.number = activity.numberInput.getText().toString();
		activity.checkRate();
	}
}
