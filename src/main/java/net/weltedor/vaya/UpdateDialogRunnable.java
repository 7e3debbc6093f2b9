/*
 * Carries the dialog kind and the server message to the main thread, then calls the matching show
 * method of the tabs activity.
 */
package net.weltedor.vaya;

/**
 * Shows the optional or the obligatory update dialog on the main thread.
 */
class UpdateDialogRunnable implements Runnable {

	final DialerTabsActivity activity;
	final boolean obligatory;
	final String message;

	UpdateDialogRunnable(DialerTabsActivity activity, boolean obligatory, String message) {
		this.activity = activity;
		this.obligatory = obligatory;
		this.message = message;
	}

	@Override
	public void run() {
		// Queued from a background task, this can run after the activity has begun finishing; no
		// dialog is shown then.
		if (activity.isFinishing()) {
			return;
		}
		if (obligatory) {
			activity.showObligatoryUpdateDialog(message);
		} else {
			activity.showOptionalUpdateDialog(message);
		}
	}
}
