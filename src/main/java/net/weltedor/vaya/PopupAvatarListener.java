/*
 * When the account state refresh completes, hands a PopupAvatarRunnable for the popup to
 * runOnUiThread. That runs it at once on the main thread and posts it otherwise.
 */
package net.weltedor.vaya;

import android.view.View;

import net.weltedor.vaya.features.account.AccountStateListener;

/**
 * Puts the own avatar into the More popup once the uploader has refreshed it.
 */
class PopupAvatarListener implements AccountStateListener {

	final DialerTabsActivity activity;
	final View popup;

	PopupAvatarListener(DialerTabsActivity activity, View popup) {
		this.activity = activity;
		this.popup = popup;
	}

	@Override
	public void onComplete() {
		activity.runOnUiThread(new PopupAvatarRunnable(activity, popup));
	}
}
