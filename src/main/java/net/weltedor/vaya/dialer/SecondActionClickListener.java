/*
 * Runs the dialog's second action, then dismisses it. If the action throws, the dialog stays open.
 */
package net.weltedor.vaya.dialer;

import android.view.View;

class SecondActionClickListener implements View.OnClickListener {
	final CallConfirmDialog dialog;
	
	SecondActionClickListener(CallConfirmDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.actions.performSecondAction();
		dialog.dismiss();
	}
}
