/*
 * Runs the startup steps in order: SIP registration when a login is stored, an update check
 * against the server's answer, then marking the app as started. Dialogs are handed to the main
 * thread.
 */
package net.weltedor.vaya;

import com.jalvatra.util.AppLog;

import net.weltedor.vaya.util.StringUtils;

/**
 * The first start's work off the main thread: registers SIP, then asks the update server whether
 * this version is still current.
 */
class RegistrationTask implements Runnable {

	final DialerTabsActivity activity;

	RegistrationTask(DialerTabsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!StringUtils.isEmpty(VippieApplication.getAccountCredentials().getLogin())) {
			VippieApplication.register();
		}
		checkForUpdate();
		VippieApplication.markStarted();
	}

	/**
	 * The answer is "latest;minimum;message" (empty when this version is the latest). Below the
	 * minimum the update is obligatory, below the latest it is offered.
	 */
	private void checkForUpdate() {
		String answer = activity.fetchServerMessage();
		if (StringUtils.isEmpty(answer)) {
			return;
		}
		// The limit of 3 keeps semicolons inside the message: "3.2;3.0;text" gives latest 3.2,
		// minimum 3.0 and message text.
		String[] parts = answer.trim().split(";", 3);
		if (parts.length < 3) {
			AppLog.warn("RegistrationTask: unexpected update answer " + answer);
			return;
		}
		try {
			String[] installed = VippieApplication.getDeviceVersion().split("\\.");
			// The minimum is tested first, so a version below both only gets the obligatory
			// dialog.
			if (activity.isVersionOlder(installed, parts[1].split("\\."))) {
				activity.runOnUiThread(new UpdateDialogRunnable(activity, true, parts[2]));
			} else if (activity.isVersionOlder(installed, parts[0].split("\\."))) {
				activity.runOnUiThread(new UpdateDialogRunnable(activity, false, parts[2]));
			}
		} catch (RuntimeException e) {
			AppLog.warn("RegistrationTask: cannot compare versions with " + answer, e);
		}
	}
}
