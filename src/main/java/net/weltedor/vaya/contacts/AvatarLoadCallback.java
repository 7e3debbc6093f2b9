/*
 * Asks the activity for a non-forced reload each time an avatar arrives, until cancelLoad() sets a
 * flag that turns later arrivals into no-ops.
 */
package net.weltedor.vaya.contacts;

import android.graphics.Bitmap;

import com.jalvatra.contacts.Contact;

import net.weltedor.vaya.util.ImageLoadCallback;

class AvatarLoadCallback implements ImageLoadCallback {
	final ContactsActivity activity;
	private boolean loaded;
	
	AvatarLoadCallback(ContactsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onImageLoaded(Object object, Bitmap bitmap) {
		// Every loaded object must be a Contact, or this cast throws.
		onAvatarLoaded((Contact) object, bitmap);
	}
	
	public void onAvatarLoaded(Contact contact, Bitmap bitmap) {
		if (loaded)
			return;
		
		activity.scheduleReload(false);
	}
	
	public void cancelLoad() {
		this.loaded = true;
	}
}
