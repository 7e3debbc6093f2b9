/*
 * Adds an edit-mode switch to the call-log adapter; the new state reaches the remove buttons only
 * when the rows are next bound.
 */
package net.weltedor.vaya.callslog;

import android.content.Context;

/**
 * A call-log adapter whose remove buttons are switched on and off by toggleEditing.
 */
public abstract class EditableCallLogAdapter extends CallLogAdapter {

	public EditableCallLogAdapter(Context context) {
		super(context);
	}

	/**
	 * Toggles edit mode; the caller notifies the list afterwards.
	 */
	public void toggleEditing() {
		editing = !editing;
	}
}
