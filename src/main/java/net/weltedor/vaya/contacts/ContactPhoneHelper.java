/*
 * Chooses among a contact's phone numbers by type flags. The static methods count matches, pick
 * one URI and map a type to its label string. An instance filled by buildLabels holds label and
 * URI arrays for a chooser dialog, where index i of getLabels() describes index i of getUris().
 */
package net.weltedor.vaya.contacts;

import android.content.Context;

import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.PhoneNumber;
import com.jalvatra.util.AppLog;
import com.jalvatra.util.Uri;

import java.util.ArrayList;

import net.weltedor.vaya.R;

public class ContactPhoneHelper {
	private String[] labels;
	private Uri[] uris;
	
	public Uri[] getUris() {
		return uris;
	}
	
	public String[] getLabels() {
		return labels;
	}
	
	// bit 1 of the flags selects the general phone types, bit 2 the XMPP type
	private static boolean matchesFlags(int flags, int phoneType) {
		// Flag 1 accepts types 1, 2, 3, 4, -1 and 6; flag 2 accepts type 5; flags 0 accept
		// nothing.
		return ((flags & 1) != 0 && contains(GENERAL_TYPES, phoneType))
				|| ((flags & 2) != 0 && contains(XMPP_TYPES, phoneType));
	}
	
	private static boolean contains(int[] arr, int value) {
		boolean contains = false;
		for (int i : arr) {
			if (i == value) {
				contains = true;
				break;
			}
		}
		return contains;
	}
	
	private static final int[] XMPP_TYPES = new int[] {5};
	/**
	 * Type -1 is in the general set, so it passes flag 1 and gets the generic other label.
	 */
	private static final int[] GENERAL_TYPES = new int[] {1, 2, 3, 4, -1, 6};
	
	public void buildLabels(Context context, Contact contact, int filterFlags) {
		ArrayList<String> arrayLabels = new ArrayList<String>(10);
		ArrayList<Uri> arrayUris = new ArrayList<Uri>(10);
		
		for (PhoneNumber phone : contact.getPhoneNumbers()) {
			if (matchesFlags(filterFlags, phone.getType())) {
				String type = context.getResources().getString(getPhoneTypeLabel(phone.getType()));
				
				Uri uri = phone.getUri();
				arrayUris.add(uri);
				
				// The free-call label is used only when the type's resource text is exactly this
				// string.
				if(type.equals("SIP:")){
					arrayLabels.add("Call for free");
				}else{
					arrayLabels.add(type + " " + uri.getUsername());
				}
				
				AppLog.debug("Dodany label: " + type);   
			}
		}

		// Each call replaces the earlier arrays. With no matches both are empty, while before the
		// first call the getters return null.
		this.uris = new Uri[arrayUris.size()];
		arrayUris.toArray(uris);
		
		this.labels = new String[arrayLabels.size()];
		arrayLabels.toArray(labels);
	}
	
	public static int getPhoneTypeLabel(int phoneType) {
		int res;
		switch (phoneType) {
		case 2:
			res = R.string.phone_type_home;
			break;
		case 3:
			res = R.string.phone_type_mobile;
			break;
		case 4:
			res = R.string.phone_type_work;
			break;
		case 1:
			res = R.string.phone_type_sip_uri;
			break;
		case 5:
			res = R.string.phone_type_xmpp;
			break;
		// Types 6 and -1, and any unknown type, get the generic label.
		default:
			res = R.string.phone_type_other;
		}
		
		return res;
	}

	public static int countMatching(Contact contact, int filterFlags) {
		int count = 0;

		for (PhoneNumber phone : contact.getPhoneNumbers()) {
			if (matchesFlags(filterFlags, phone.getType()))
				count++;
		}

		return count;
	}

	// first matching number that is not of type 1 (SIP address)
	public static Uri findUri(Contact contact, int filterFlags) {
		Uri uri = null;

		for (PhoneNumber phone : contact.getPhoneNumbers()) {
			int type = phone.getType();
			// Example: with flags 1 and numbers of types 1 then 3, the type-1 entry is skipped and
			// the mobile URI returned. If only type-1 numbers match, the result is null.
			if (!matchesFlags(filterFlags, type) || type == 1)
				continue;
			
			uri = phone.getUri();
			break;
		}

		return uri;
	}
}
