/*
 * Runs the dialog's first action, then dismisses it. If the action throws, the dialog stays open.
 */
package net.weltedor.vaya.dialer;

import android.view.View;

class FirstActionClickListener implements View.OnClickListener {
	final CallConfirmDialog dialog;
	
	FirstActionClickListener(CallConfirmDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.actions.performFirstAction();
		dialog.dismiss();
	}
}
