/*
 * Handles a tap on the Voicemail item of the More popup: it dismisses the popup, then starts the
 * voicemail screen from the dialer tabs activity.
 */
package net.weltedor.vaya;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import net.weltedor.vaya.features.voicemail.MainVoicemailActivity;

/**
 * More popup: Voicemail.
 */
class VoicemailClickListener implements View.OnClickListener {

	final DialerTabsActivity activity;
	final PopupWindow popupWindow;

	VoicemailClickListener(DialerTabsActivity activity, PopupWindow popupWindow) {
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		// The popup is closed before the new screen starts, so it does not stay over the
		// activity's window.
		popupWindow.dismiss();
		activity.startActivity(new Intent(activity, MainVoicemailActivity.class));
	}
}
