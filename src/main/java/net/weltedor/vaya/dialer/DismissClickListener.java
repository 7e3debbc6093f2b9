/*
 * Click listener that dismisses the confirm dialog without running any of its actions.
 */
package net.weltedor.vaya.dialer;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final CallConfirmDialog dialog;
	
	DismissClickListener(CallConfirmDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
