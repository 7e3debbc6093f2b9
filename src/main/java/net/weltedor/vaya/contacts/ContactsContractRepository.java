/*
 * Reads and writes the device address book through the platform contacts provider for the app's
 * contact cache and screens. loadAllContacts builds the cache in passes: one contacts query fills
 * the ordered array and the id and lookup-key maps, then phone rows, Jabber IM rows and rows
 * carrying the app's IM protocol are merged into those same ContactDetails objects, with byId as
 * the join. Single-contact reads such as fillContact and the lookup-key conversions each run their
 * own query and close the cursor. Photos go through a composite loader whose cache is cleared on
 * every change notification.
 */
package net.weltedor.vaya.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Intents.Insert;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;

import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.PhoneNumber;
import com.jalvatra.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.util.AndroidSdk;
import net.weltedor.vaya.util.CompositeImageLoader;
import net.weltedor.vaya.util.ImageLoadCallback;
import net.weltedor.vaya.util.ImageSource;
import net.weltedor.vaya.util.StringUtils;

/**
 * Contacts repository backed by android.provider.ContactsContract.
 */
public class ContactsContractRepository extends ContactsRepository {
	
	/**
	 * Two loader chains: photoLoaders is given Contact objects and avatarLoaders PhoneNumber
	 * objects. Each source casts its argument to that type, so the two must not be swapped.
	 */
	private final CompositeImageLoader photoLoaders, avatarLoaders;
	
	ContactsContractRepository() {
		AppLog.debug("NewContactsRepository instance");
		
		// Every source in this array casts its argument to Contact.
		ImageSource[] sources = new ImageSource[] {
			new ContactFileImageLoader(), 
			new ContactPhotoLoader()
		};
		
		photoLoaders = new CompositeImageLoader(sources);
		
		// Every source in this array casts its argument to PhoneNumber.
		sources = new ImageSource[] {
			new AvatarFileImageLoader(),
			new PhoneNumberPhotoLoader()
		};
		
		avatarLoaders = new CompositeImageLoader(sources);
	}
	
	/**
	 * getDefaultContactId queries this URI, so changing it changes which table that lookup reads.
	 */
	@Override
	public Uri getContactsUri() {
		return ContactsContract.Contacts.CONTENT_URI;
	}

	/**
	 * Resolves a contact id from its lookup key.
	 *
	 * @param key lookup key appended to CONTENT_LOOKUP_URI
	 * @return contact id or -1 if not found
	 */
	@Override
	protected long resolveIdFromKey(String key) {
		// A lookup-key URI still resolves when the provider has reassigned the contact's numeric
		// id.
		Uri uri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, key);
		Cursor c = contentResolver.query(uri, new String[] {Contacts._ID}, null, null, null);
		// Stays -1 when no row matches the key.
		long contactId = -1;
		if (c.moveToFirst()) {
			contactId = c.getLong(0);
		}
		c.close();
		return contactId;
	}
	
	/**
	 * Reverse of resolveIdFromKey: maps an id to its lookup key and returns null when no row has
	 * that id.
	 */
	@Override
	protected String lookupKey(long contactId) {
		Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
		Cursor c = contentResolver.query(uri, new String[] {Contacts.LOOKUP_KEY}, null, null, null);
		String lookup = null;
		if (c.moveToFirst()) {
			lookup = c.getString(0);
		}
		c.close();
		return lookup;
	}
	
	/**
	 * If <tt>destination</tt> equals <tt>null</tt> then new contact is created, else <tt>destination</tt> is returned.
	 * If contact cannot be read or found, this message will return <tt>destination</tt>.
	 * 
	 * @param contactId of contact to load
	 * @param destination object to fill with data, can be <tt>null</tt>
	 * @return <tt>destination</tt> or newly created instance if <tt>destination</tt> equals <tt>null</tt>
	 */
	@Override
	protected Contact fillContact(long contactId, Contact destination) {
		Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
		String[] projection = new String[] {Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER};

		// Only the name and the has-numbers flag are read here; the numbers themselves come from
		// the separate query in loadPhoneNumbers.
		Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        // When the query returns no row, destination comes back unchanged, including null.
        Contact contact = destination; 
        if (cursor.moveToFirst()) {
        	if (destination == null) {
        		// Only a newly created instance gets contactId; a passed-in destination keeps
        		// whatever id it already holds.
        		contact = new ContactDetails();
        		ContactDetails contactDetails = (ContactDetails)contact;
        		contactDetails.setContactId(contactId);
        	}
        	// A non-null destination must be a ContactDetails, or this cast throws
        	// ClassCastException.
        	ContactDetails contactDetails = (ContactDetails)contact;
        	contactDetails.setDisplayName(cursor.getString(0));
        	// HAS_PHONE_NUMBER is 0 when the contact has no numbers, which saves the second query.
        	if (cursor.getInt(1) != 0) {
        		loadPhoneNumbers(contactId, contact);
        	}
        }
        cursor.close();
		return contact;
	}
	
	@Override
	public Bitmap loadPhoto(Contact contact, ImageLoadCallback callback) {
		// -1 is the id resolveIdFromKey returns for a key with no contact, so no photo is looked
		// up for it.
		return (contact == null) || (contact.getContactId() == -1) ?
				null : 
				photoLoaders.load(contact, callback);
	}
	
	@Override
	public Bitmap loadAvatarPhoto(PhoneNumber number, ImageLoadCallback callback) {
		// Unlike loadPhoto there is no contact id check, so every non-null number is passed to the
		// avatar chain.
		return number == null ? null : avatarLoaders.load(number, callback);
	}
	
	@Override
	public String lookupKeyBySip(String number) {
		// Uri.encode escapes characters such as '+' or '#', so the number stays a single path
		// segment.
		Uri contactUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		// If several contacts share the number, the key of the first row the provider returns is
		// used.
		Cursor c = contentResolver.query(contactUri, new String[] {PhoneLookup.LOOKUP_KEY}, null, null, null);
		
		String lookup = null;
		
		// A null cursor yields a null lookup key.
		if (c != null) {
			if (c.moveToFirst()) {
				lookup = c.getString(0);
			}
			c.close();
		}
		
		return lookup;
	}

	/**
	 * Assumes that <tt>dest</tt> is an instance of ContactDetails, throws ClassCastException otherwise.
	 */
	protected void loadPhoneNumbers(long contactId, Contact dest) {
		// This query puts the id into the selection text instead of passing arguments, and sorts
		// rows by type. It goes through the application's resolver, not the contentResolver field.
		Cursor phones = VippieApplication.getInstance().getContentResolver()
				.query(Phone.CONTENT_URI, new String[] {Phone.NUMBER, Phone.TYPE}, Phone.CONTACT_ID + " = " + contactId, null, Phone.TYPE);
		while(phones.moveToNext()) {
			// Every row is added, including repeated types and blank numbers, unlike the filtered
			// phone loop in loadAllContacts.
			ContactDetails.update((ContactDetails)dest, phones.getString(0), mapPhoneType(phones.getInt(1)));
		}
		phones.close();
	}
	
	// maps Android phone types to PhoneNumber type codes
	private int mapPhoneType(int src) {
		int type;
		switch (src) {
			// These codes are the ones NumberInfoAdapter labels Home, Mobile and Work; -1 is
			// labelled Other.
			case Phone.TYPE_HOME: type = 2; break;
			case Phone.TYPE_MOBILE: type = 3; break;
			case Phone.TYPE_WORK: type = 4; break;
			// Every other provider type, such as Phone.TYPE_OTHER or a custom label, falls to -1.
			default: type = -1; break;
		}
		return type;
	}
	
	/**
	 * Assigns fresh byId, byKey and contacts, and through cacheAllContacts a fresh bySip, to the
	 * cache; earlier contents are replaced, not merged.
	 */
	@Override
	protected void loadAllContacts(ContactsCache cache) {
		Contact last = null;
       
		// The sort is case-insensitive by name, so cache.contacts is in display order.
		Cursor c = contentResolver.query(Contacts.CONTENT_URI, new String[] {Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY, Contacts.STARRED}, null, null, "UPPER(" + Contacts.DISPLAY_NAME + ") ASC");
		// A capacity of twice the row count keeps the maps under the default 0.75 load factor
		// while filling. For example, 100 contacts give a capacity of 200.
		cache.byId = new HashMap<Long, Contact>(c.getCount() * 2);
		cache.byKey = new HashMap<String, Contact>(c.getCount() * 2);
		// The array length is the row count taken before iterating, so each row gets exactly one
		// slot in query order.
		cache.contacts = new Contact[c.getCount()];
		int index = 0;
		while(c.moveToNext()) {
			// After this loop, last holds the final contact read, and the phone loop below starts
			// from it.
			last = new ContactDetails();
			((ContactDetails)last).setContactId(c.getLong(0));
			((ContactDetails)last).setDisplayName(c.getString(1));
			((ContactDetails)last).setFavorite(c.getInt(3) > 0);
			// If two rows shared a lookup key, byKey would keep the later contact, while byId and
			// contacts keep both.
			String lookup = c.getString(2);
			cache.contacts[index] = last; 
			// byKey, byId and contacts share the same objects, so numbers added later show through
			// all three.
			cache.byKey.put(lookup, last);
			cache.byId.put(last.getContactId(), last);
			index++;
		}
		c.close();
		
		// Sorting by contact id and then type keeps each contact's rows adjacent and same-type
		// rows consecutive, which both the last and lastType checks below depend on.
		c = contentResolver.query(Phone.CONTENT_URI,
				new String[] {Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE},
				null, null, Phone.CONTACT_ID + ", " + Phone.TYPE);
		
		// Only the first row of each type per contact is used; for example, of two mobile numbers
		// only the first is added. No provider type equals -1, so -1 never matches a real type.
		int lastType = -1;
		while(c.moveToNext()) {
			long ownerId = c.getLong(0);
			// The contact from the first pass is reused while its id matches, so byId is consulted
			// once per contact. For contact 7 with rows mobile A, mobile B and work C, A and C are
			// added and B is skipped.
			if (last == null || last.getContactId() != ownerId) {
				last = cache.byId.get(ownerId);
				// The reset ensures a new contact's first number is never skipped as a repeat.
				lastType = -1;
			}
			
			// Phone rows whose contact was not returned by the first query are ignored.
			if (last != null) {
				int type = c.getInt(2);
				if (lastType != type) {
					String number = c.getString(1);
					int pnType = mapPhoneType(type);
					// A blank number is not added, yet lastType still advances below, so any later
					// number of the same type for that contact is skipped too.
					if (!StringUtils.isBlank((number)))
						ContactDetails.update((ContactDetails)last, number, pnType);
					lastType = type;
				}
			}
		}
		c.close();
		
		// Both passes depend on byId, which the queries above have just filled.
		loadImProtocols(cache);
		cacheAllContacts(cache);
	}
	
	/**
	 * Runs in a try block where any exception is only logged: bySip keeps its previous value if
	 * the query fails, and stays partly filled if a later row fails.
	 */
	private void cacheAllContacts(ContactsCache cache) {
		Cursor c = null;
		Contact cacheObj = null;
		try {
			// Selects IM rows whose custom protocol column (DATA6) equals VIPPIE_PROTOCOL.
			String selection = Data.MIMETYPE + " = ? AND " + Data.DATA6 + " = ?";
			String[] selectionArgs = { ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, AndroidSdk.VIPPIE_PROTOCOL };
			c = contentResolver.query(Data.CONTENT_URI, new String[] {Data.CONTACT_ID, Data.DATA1, Data.LOOKUP_KEY},
					selection, selectionArgs, Data.CONTACT_ID);
			// bySip maps each SIP address to its contact's lookup key. A repeated address keeps
			// the last key.
			cache.bySip = new HashMap<String, String>(c.getCount());
			while(c.moveToNext()) {
				long id = c.getLong(0);
				// Rows are sorted by contact id, so the byId lookup repeats only when the id
				// changes; rows for contacts missing from byId add no number and no bySip entry.
				if ((cacheObj == null) || (cacheObj.getContactId() != id)) {
					cacheObj = cache.byId.get(id);
				}
				if (cacheObj != null) {
					// For IM rows DATA1 holds the handle, which is used here as the SIP address.
					String number = c.getString(1);
					
					// 6 is the PhoneNumber type code shown as "Vippie"
					ContactDetails.update((ContactDetails)cacheObj, number, 6);

					String key = c.getString(2);					
					cache.bySip.put(number, key);
				}
			}
		} catch (Exception e) {
			AppLog.debug(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	/**
	 * Adds each contact's Jabber handle as a type 5 number to the contacts already in byId. Like
	 * cacheAllContacts, it only logs exceptions and keeps whatever rows were merged before the
	 * failure.
	 */
	private void loadImProtocols(ContactsCache cache) {
		Contact last = null;
		Cursor c = null;
		try {
			String selection = Data.MIMETYPE + " = ? AND " + Data.DATA5 + " = ?";
			// Only Jabber rows are selected, so mapImProtocol always yields 5 here.
			String[] selectionArgs = { ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, String.valueOf(ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER) };
			c = contentResolver.query(Data.CONTENT_URI,
					new String[] {Data.CONTACT_ID, Data.DATA1, Data.DATA5},
					selection, selectionArgs, Data.CONTACT_ID + ", " + Data.DATA5);
			
			while(c.moveToNext()) {
				long id = c.getLong(0);
				// Rows are ordered by CONTACT_ID, so the byId lookup runs once per contact.
				if (last == null || last.getContactId() != id) {
					last = cache.byId.get(id);
				}
				
				if (last != null) {
					String number = c.getString(1);
					int protocol = c.getInt(2);
					
					ContactDetails.update((ContactDetails)last, number, mapImProtocol(protocol));
				}
			}
		} catch (Exception e) {
			AppLog.debug(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	// maps an IM protocol to a PhoneNumber type code
	private int mapImProtocol(int src) {
		switch(src) {
		// NumberInfoAdapter has no label for 5, so these entries fall to its default branch and
		// display as "Mobile".
		case ContactsContract.CommonDataKinds.Im.PROTOCOL_JABBER: return 5;
		default: return -1;
		}
	}
	
	@Override
	public long getDefaultContactId() {
		// id of the last row returned by the contacts query
		Uri uri = getContactsUri();
		String[] projection = new String[] {Contacts._ID};
		// No sort order is given, so the last row is whichever the provider returns last. With no
		// contacts the id is -1, for which getContactById finds nothing.
		Cursor cursor = contentResolver.query(uri, projection, null, null, null);
		long contactId = cursor.moveToLast() ? cursor.getLong(0) : -1;
		cursor.close();
		return contactId;
	}
	
	@Override
	public boolean deleteContact(Contact contact){
		// A null contact throws NullPointerException before the batch runs, and runtime exceptions
		// from applyBatch propagate instead of returning false.
		boolean result = true;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Deletes every raw contact aggregated into this contact; the provider drops the aggregate
		// once none remain.
		String where = ContactsContract.RawContacts.CONTACT_ID + "=?";
		String[] params = new String[] {String.valueOf(contact.getContactId())};
		ops.add(ContentProviderOperation.newDelete(RawContacts.CONTENT_URI)
				.withSelection(where, params)
				.build());
		try {
			// Returns true even when no row matched; only an exception sets false.
			contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (RemoteException e) {
			AppLog.error("Error while deleting", e);
			result = false;
		} catch (OperationApplicationException e) {
			AppLog.error("Error while deleting", e);
			result = false;
		}
		return result;
	}
	
	@Override
	public String mapIntentExtraKey(String src) {
		String key = null;
		// Translates fixed key names into the platform Insert extra keys; for example,
		// intent_insert_phone becomes Insert.PHONE.
		if ("intent_insert_name".equals(src)) {
			key = Insert.NAME;
		}
		else if ("intent_insert_email".equals(src)) {
			key = Insert.EMAIL;
		}
		else if ("intent_insert_phone".equals(src)) {
			key = Insert.PHONE;
		}
		else if ("intent_insert_im_protocol".equals(src)) {
			key = Insert.IM_PROTOCOL;
		}
		else if ("intent_insert_im_handle".equals(src)) {
			key = Insert.IM_HANDLE;
		}
		else {
			// Only the five names above are accepted; any other value throws
			// IllegalArgumentException.
			throw new IllegalArgumentException();
		}
		return key;
	}
	
	@Override
	protected void notifyListeners() {
		// Cached photos are cleared on every change so edited photos are reloaded. avatarLoaders
		// keeps its state.
		photoLoaders.clear();
		// The cache is cleared before listeners run, so a listener that reloads a photo cannot get
		// the stale entry.
		super.notifyListeners();
	}

	@Override
	public boolean canLoadPhoto(String sipname) {
		// Only the photo chain is asked; the avatar loaders take no part in this answer.
		return photoLoaders.canLoad(sipname);
	}
	
	@Override
	public int updateFavorite(Contact contact, boolean starred) {
		ContentValues cv = new ContentValues();
		cv.put(Contacts.STARRED, starred ? 1 : 0);
		String where = Contacts._ID + "=?";
		String[] args = { "" + contact.getContactId() };
		// Writes STARRED and returns the number of rows updated, 0 or 1 for one id.
		return contentResolver.update(Contacts.CONTENT_URI, cv, where, args);
	}

}
