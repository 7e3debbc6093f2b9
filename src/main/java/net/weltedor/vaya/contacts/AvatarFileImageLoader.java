/*
 * Loads an avatar bitmap for a phone number from a local file, as an ImageSource that reports its
 * results as not cacheable. The number's username is normalized, then mapped through the contacts
 * sync to a login. The avatar uploader turns that login into a file path, and the file is decoded
 * with BitmapFactory and closed.
 */
package net.weltedor.vaya.contacts;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvatra.contacts.PhoneNumber;
import com.jalvatra.util.AppLog;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.avatar.AvatarUploader;
import net.weltedor.vaya.sip.SipContactsSync;
import net.weltedor.vaya.util.ImageSource;

class AvatarFileImageLoader implements ImageSource {

	/**
	 * The source is cast to PhoneNumber, so passing any other type throws ClassCastException here.
	 */
	@Override
	public Bitmap loadImage(Object source) {
		PhoneNumber phone = (PhoneNumber)source;
		return loadAvatar(phone);
	}
	
	   /**
	    * Returns null in four cases: no login matches the normalized number, the path is the text
	    * "null", the file cannot be opened, or BitmapFactory cannot decode the data.
	    */
	   public Bitmap loadAvatar(PhoneNumber phoneNumber) {
	    	
		   AppLog.debug(String.format("AvatarManagerImageLoader load for phone: %s", phoneNumber.getUri().getUsername()));
		   
	    	String path = null;
	        Bitmap bitmap = null;
	       
	        BufferedInputStream imageStream = null;
	       
	        AvatarUploader avatarUploader = VippieApplication.getAvatarUploader();
	       
	        String normalized = SipContactsSync.normalizeNumber(phoneNumber.getUri().getUsername());
			final String vippieNumber = VippieApplication.getContactsSync().getVippieNumber(normalized);
			AppLog.debug(String.format("AvatarManagerImageLoader login:%s for normalized phone:%s", vippieNumber,normalized));
			
			if (vippieNumber!= null)
			{
				path = avatarUploader.getAvatarPath(vippieNumber);
				AppLog.debug(String.format("AvatarManagerImageLoader load login:%s file:%s phone:%s", vippieNumber,path,phoneNumber));
				// The comparison is with the four-letter string, so a path spelled "null" skips
				// the file read entirely.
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
	 * Reports false, while the contact-based loaders in this package report true.
	 */
	@Override
	public boolean shouldCache() {
		return false;
	}


    
}
