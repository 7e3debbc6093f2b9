package net.weltedor.vaya.contacts;

/**
 * Runnable wrapper around the popup's refresh.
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
