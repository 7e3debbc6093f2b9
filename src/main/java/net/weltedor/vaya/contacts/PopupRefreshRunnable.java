package net.weltedor.vaya.contacts;

/**
 * Shows the popup's dialpad when run.
 */
class PopupRefreshRunnable implements Runnable {
	final ContactsActivityPopup activity;

	PopupRefreshRunnable(ContactsActivityPopup popup) {
		super();
		activity = popup;
	}

	@Override
	public void run() {
		activity.showDialpad();
	}
}
