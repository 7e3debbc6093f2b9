/*
 * Reads a contact's photo from the Android contacts provider and decodes it to a bitmap, as an
 * ImageSource that reports cacheable results. The contact id is appended to the Contacts content
 * URI. The photo stream is then opened through the application's content resolver, decoded and
 * closed.
 */
package net.weltedor.vaya.contacts;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.jalvatra.contacts.Contact;
import com.jalvatra.util.AppLog;

import java.io.IOException;
import java.io.InputStream;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.util.ImageSource;

class ContactPhotoLoader implements ImageSource {

	@Override
	public Bitmap loadImage(Object source) {
		Contact contact = (Contact)source;
		return loadContactPhoto(contact);
	}
	
	public Bitmap loadContactPhoto(Contact contact) {
    			long contactId = contact.getContactId();
    			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
    			InputStream input  = ContactsContract.Contacts.openContactPhotoInputStream(VippieApplication.getInstance().getContentResolver(), uri);
    			// openContactPhotoInputStream returns null when the contact has no photo, and the
    			// method then returns null without decoding.
    			Bitmap b = input != null ? BitmapFactory.decodeStream(input) : null;
    			if (input != null) {
    				try {
    					input.close();
    				} catch (IOException e) {
    					AppLog.warn("ContactPhotoLoader: close failed", e);
    				}
    			}
    			return b;
       }

	@Override
	public boolean shouldCache() {
		return true;
	}
}
