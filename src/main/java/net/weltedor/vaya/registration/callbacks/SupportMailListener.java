/*
 * Runs when the help dialog's support address is tapped: it closes the dialog, then opens a new
 * e-mail to the address held in the string resources. A device with no app for mailto links only
 * gets a log entry.
 */
package net.weltedor.vaya.registration.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.jalvatra.util.AppLog;

import net.weltedor.vaya.R;
import net.weltedor.vaya.ui.dialog.DialogListener;
import net.weltedor.vaya.ui.dialog.RegistrationDialog;

/** The support address in the help dialog opens a new e-mail to it. */
class SupportMailListener implements DialogListener {

	final RegistrationFragment fragment;

	SupportMailListener(RegistrationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDialogAction(RegistrationDialog dialog, Object... args) {
		dialog.dismiss();
		// ACTION_SENDTO with a mailto URI offers only apps that handle e-mail, not every app that
		// can share text.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + fragment.getString(R.string.registration_support_email)));
		try {
			fragment.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AppLog.error("RegistrationFragment: no e-mail app", e);
		}
	}
}
