package net.weltedor.vaya;

import android.view.View;

/**
 * Reloads the avatar of the More popup on the main thread.
 */
class PopupAvatarRunnable implements Runnable {

	final DialerTabsActivity activity;
	final View popup;

	PopupAvatarRunnable(DialerTabsActivity activity, View popup) {
		this.activity = activity;
		this.popup = popup;
	}

	@Override
	public void run() {
		activity.loadAvatar(popup);
	}
}
