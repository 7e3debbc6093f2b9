/*
 * Handles the backspace button by sending one DEL key-down event to the search field, so it
 * deletes like a keyboard delete key.
 */
package net.weltedor.vaya.contacts;

import android.view.KeyEvent;
import android.view.View;

class BackspaceClickListener implements View.OnClickListener {
	final ContactsActivity activity;
	/**
	 * Created once and reused for every click.
	 */
	KeyEvent deleteKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
	
	BackspaceClickListener(ContactsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.searchField.dispatchKeyEvent(deleteKeyEvent);
	}
}
