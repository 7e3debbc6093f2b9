/*
 * Runs the dialog's third action, then dismisses it. If the action throws, the dialog stays open.
 */
package net.weltedor.vaya.dialer;

import android.view.View;

class ThirdActionClickListener implements View.OnClickListener {
	final CallConfirmDialog dialog;
	
	ThirdActionClickListener(CallConfirmDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.actions.performThirdAction();
		dialog.dismiss();
	}
}
