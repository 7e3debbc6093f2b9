/*
 * Finds the address-book contact that owns a phone number and decodes that contact's photo from
 * the Android contacts provider. The number's username is looked up in the contacts repository. If
 * a contact is found, its id builds a Contacts content URI, and the photo stream at that URI is
 * opened, decoded and closed.
 */
package net.weltedor.vaya.contacts;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.PhoneNumber;
import com.jalvatra.util.AppLog;

import java.io.IOException;
import java.io.InputStream;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.util.ImageSource;

class PhoneNumberPhotoLoader implements ImageSource {

	@Override
	public Bitmap loadImage(Object source) {
		PhoneNumber number = (PhoneNumber)source;
		return loadPhoneContactPhoto(number);
	}
	
	public Bitmap loadPhoneContactPhoto(PhoneNumber number) {
		String phone = number.getUri().getUsername();
		Bitmap b = null;
		// When no contact matches, the provider is never queried and null is returned.
		Contact contact = VippieApplication.getContactsRepository().getContactByNumber(phone, true);
		
		if (contact != null) {
    		long contactId = contact.getContactId();
    		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
    		InputStream input  = ContactsContract.Contacts.openContactPhotoInputStream(VippieApplication.getInstance().getContentResolver(), uri);
    		// A contact without a photo gives a null stream, so the bitmap stays null.
    		b = input != null ? BitmapFactory.decodeStream(input) : null;
    		if (input != null) {
    			try {
    				input.close();
    			} catch (IOException e) {
    				AppLog.warn("PhoneNumberPhotoLoader: close failed", e);
    			}
    		}
		}
		return b;
       }

	@Override
	public boolean shouldCache() {
		return true;
	}
}
