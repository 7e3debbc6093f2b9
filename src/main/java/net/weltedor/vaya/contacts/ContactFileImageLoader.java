/*
 * Loads an avatar bitmap for a Contact from a local file. The contact's whole phone number list is
 * given to the contacts sync to find a login. The avatar uploader maps that login to a file path,
 * and the file is decoded with BitmapFactory and then closed.
 */
package net.weltedor.vaya.contacts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.PhoneNumber;
import com.jalvatra.util.AppLog;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.avatar.AvatarUploader;
import net.weltedor.vaya.util.ImageSource;

class ContactFileImageLoader implements ImageSource {
	
	@Override
	public Bitmap loadImage(Object source) {
		Contact contact = (Contact)source;
		return loadContactImage(contact);
	}
	
    /**
     * Returns null in four cases: the contact's phone number list is null, the path is the text
     * "null", the file cannot be opened, or decoding yields nothing.
     */
    public Bitmap loadContactImage(Contact contact) {
    	
    	String path = null;
       Bitmap bitmap = null;
       
       BufferedInputStream imageStream = null;
       
       AvatarUploader avatarUploader = VippieApplication.getAvatarUploader();
       
       List<PhoneNumber> phoneNumbers = contact.getPhoneNumbers();
	   if (phoneNumbers != null)
	   {
			String vippieNumber = VippieApplication.getContactsSync().findVippieNumberByPhone(phoneNumbers);
			path = avatarUploader.getAvatarPath(vippieNumber);
			if (!"null".equals(path)) {
				try {
				   imageStream = new BufferedInputStream(new FileInputStream(path));
				   if (imageStream != null) {
					   bitmap = BitmapFactory.decodeStream(imageStream);
				   }
				} catch (FileNotFoundException e) {
				   AppLog.warn("MessagesThreadsListAdapter: error reading file from path: " + path, e);
				} finally {
				   if (imageStream != null) {
					   try {
						   // A close failure is only logged, so a bitmap already decoded is still
						   // returned.
						   imageStream.close();
					   } catch (IOException e) {
						   AppLog.warn("MessagesThreadsListAdapter: close failed: " + path, e);
					   }
				   }
				}
			}
	   }
		return bitmap;
    }

	/**
	 * Reports true, whereas the phone-number avatar file loader reports false.
	 */
	@Override
	public boolean shouldCache() {
		return true;
	}
    
}
