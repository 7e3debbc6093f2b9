/*
 * Handles the Tell friends entry of the More popup: it closes the popup, then shows a new
 * TellFriendSender's invitation choices on the tabs activity.
 */
package net.weltedor.vaya;

import android.view.View;
import android.widget.PopupWindow;

import net.weltedor.vaya.features.tellfriend.TellFriendSender;

/**
 * More popup: Tell friends shows the invitation choices.
 */
class TellFriendClickListener implements View.OnClickListener {

	final DialerTabsActivity activity;
	final PopupWindow popupWindow;

	TellFriendClickListener(DialerTabsActivity activity, PopupWindow popupWindow) {
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		// A new sender is made on every click; none is kept between clicks.
		new TellFriendSender(activity).show();
	}
}
