package net.weltedor.vaya.contacts;

/**
 * Shows the popup's dialpad when run.
 */
class ShowDialpadRunnable implements Runnable {
	final ContactsActivityPopup activity;

	ShowDialpadRunnable(ContactsActivityPopup popup) {
		super();
		activity = popup;
	}

	@Override
	public void run() {
		activity.showDialpad();
	}
}
