/*
 * Stores a pick mode in an intent extra by its enum constant name, so fromIntent reverses writeTo.
 */
package net.weltedor.vaya.contacts;

import android.content.Intent;

/**
 * What the contacts screens are opened for. The mode travels in an intent extra; a missing extra
 * means NORMAL.
 */
public enum ContactsPickMode {
	NORMAL,
	PICK_PHONE_NUMBER,
	PICK_PHONE_NUMBER_FOR_TRANSFER,
	PICK_PHONE_NUMBER_FOR_ADD,
	PICK_PHONE_NUMBER_FOR_SHARE,
	PICK_PHONE_NUMBER_FOR_BALANCE_TRANSFER;

	private static final String EXTRA_PICK_MODE = "pick_mode";

	public static ContactsPickMode fromIntent(Intent intent) {
		String name = intent.getStringExtra(EXTRA_PICK_MODE);
		// valueOf throws IllegalArgumentException for an unknown name rather than falling back to
		// NORMAL.
		return name == null ? NORMAL : valueOf(name);
	}

	public void writeTo(Intent intent) {
		intent.putExtra(EXTRA_PICK_MODE, name());
	}
}
