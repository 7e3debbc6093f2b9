/*
 * Two-step contract: start opens a choice tied to a request code, and the activity later passes
 * that request's result to handleResult.
 */
package net.weltedor.vaya.contacts.picker;

import android.app.Activity;
import android.content.Intent;

/**
 * Adds a number to the phone book: start asks the user how, and the activity hands the picker's
 * result on to handleResult.
 */
public interface ContactPickerCallback {

	void start(Activity activity, int requestCode);

	void handleResult(Activity activity, int resultCode, Intent data);
}
