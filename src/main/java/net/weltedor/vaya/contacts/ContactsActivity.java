/*
 * Shows the combined phone and XMPP contact list with search, filter buttons and per-row context
 * menus, and in the number-picking modes hands a chosen contact or URI back to the caller through
 * setResult. onCreate reads the filter, pick mode and number-type filter from the launching
 * intent, wires the views and registers listeners, and onDestroy removes those same listeners.
 * List reloads go through scheduleReload, which posts a delayed MSG_LIST_RELOAD to a
 * ContactsHandler so that a burst of change events collapses into one message. Loading runs on a
 * ContactLoaderThread that is given the same handler and the loaders array. Helper listener and
 * callback objects call back into the package-private methods here for row actions.
 */
package net.weltedor.vaya.contacts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.ContactEventListener;
import com.jalvatra.contacts.IntentFactory;
import com.jalvatra.util.AppLog;
import com.jalvatra.util.Uri;

import net.weltedor.vaya.R;
import net.weltedor.vaya.ThemedActivity;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.features.account.AccountStateListener;
import net.weltedor.vaya.messages.MessagesActivity;
import net.weltedor.vaya.service.xmpp.XmppContact;
import net.weltedor.vaya.service.xmpp.XmppContactException;
import net.weltedor.vaya.service.xmpp.XmppListener;
import net.weltedor.vaya.sip.SipEventListener;
import net.weltedor.vaya.util.IntentHandler;
import net.weltedor.vaya.util.StringUtils;
import net.weltedor.vaya.widget.MainButton;
import com.jalvatra.sip.SipRegistrationListener;

/**
 * Contacts list screen, also used to pick a number when ContactsPickMode is a picking mode. List
 * reloads are debounced through the handler, and loading runs on a background ContactLoaderThread.
 */
public class ContactsActivity extends ThemedActivity implements
		ContactEventListener, AccountStateListener, XmppListener,
		SipEventListener {
	
    private static final int[] filterButtonIds = new int[] {
        R.id.btn_vippie, R.id.btn_all
    };
	
	/**
	 * Intent extra key written by putFilterExtra and read once in onCreate; when the extra is
	 * absent the mode falls back to FILTER_ALL.
	 */
	private static final String EXTRA_FILTER = "filter";
	
	/**
	 * Values for filterMode; applyFilterVisibility maps each one to list filter flags and bottom
	 * bar visibility, and any value it does not list is handled like FILTER_ALL by its default
	 * branch.
	 */
	public static final int FILTER_ALL = 0;
	public static final int FILTER_VIPPIE = 1;
	private static final int FILTER_CONTACTS = 2;
	private static final int FILTER_FAVORITES = 3;
	
	private int filterMode = FILTER_ALL;
	private ImageView deleteSearchView;
    private MainButton cancelSearchButton;
    private LinearLayout bottomBar;

	public static void putFilterExtra(Intent intent, int filter) {
		intent.putExtra(EXTRA_FILTER, filter);
	}
	
	private void readFilterExtra(Intent intent) {
		filterMode = intent.getIntExtra(EXTRA_FILTER, FILTER_ALL);
	}

	/**
	 * Request codes passed to startActivityForResult; onActivityResult dispatches on them, so all
	 * four values must stay distinct.
	 */
	private final static int REQ_ADD_CONTACT = 0;
	private final static int REQ_PICK_PHONE_NUMBER = 1;

	private static final int ADDXMPPCONTACT_REQUEST = 101;
	private static final int EDITXMPPCONTACT_REQUEST = 102;

	/**
	 * Starts as NORMAL and is replaced in onCreate by whatever ContactsPickMode.fromIntent finds
	 * on the launching intent.
	 */
	protected ContactsPickMode mode = ContactsPickMode.NORMAL;

	/**
	 * Writes the mode onto an intent that will launch this screen; onCreate reads it back through
	 * ContactsPickMode.fromIntent.
	 */
	public static void applyMode(ContactsPickMode mode, Intent intent) {
		mode.writeTo(intent);
	}

	public boolean isPickingTransferNumber() {
		return mode == ContactsPickMode.PICK_PHONE_NUMBER_FOR_TRANSFER;
	}

	/**
	 * True for all three number-picking modes, so a transfer pick also counts here; it hides the
	 * add button and makes Back finish the screen.
	 */
	public boolean isPickingNumber() {
		return mode == ContactsPickMode.PICK_PHONE_NUMBER_FOR_TRANSFER
				|| mode == ContactsPickMode.PICK_PHONE_NUMBER_FOR_ADD
				|| mode == ContactsPickMode.PICK_PHONE_NUMBER;
	}

	/**
	 * Message codes for ContactsHandler: MSG_LIST_REFRESH is sent at once by onListRefresh, while
	 * MSG_LIST_RELOAD is only ever posted by scheduleReload, RELOAD_DELAY milliseconds later.
	 */
	final static int MSG_LIST_REFRESH = 3;
	final static int MSG_LIST_RELOAD = 4;
	private final static int RELOAD_DELAY = 300;

	/**
	 * Created when the activity is constructed and shared by reload scheduling and every
	 * ContactLoaderThread, which receives it in startLoader.
	 */
	private Handler handler = new ContactsHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
        readFilterExtra(getIntent());
		
		// setContentView has to run before any findViewById below; getLayoutId is overridable, so
		// a subclass can swap in its own layout as long as it keeps the same view ids.
		initLayout();
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The mode is set here, before updateAddButton and the title visibility check below read
		// it.
		mode = ContactsPickMode.fromIntent(getIntent());
		AppLog.info(String.format("Contact activity mode: %s", mode.name()));
		
        searchField = (EditText) findViewById(R.id.contacts_search);
		contactsList = (ContactsList) findViewById(R.id.contacts_list);
		
		contactsList.setOnScrollListener(listScrollListener);
		registerForContextMenu(contactsList.getList());

		// Setting listReady here means a later non-forced scheduleReload posts its message
		// straight away instead of only marking pendingRefresh.
		listReady = true;
		
		searchField.addTextChangedListener(textWatcher);		
		
		// These three registrations, and the SIP listener, are removed again in onDestroy.
		VippieApplication.getIntentFactory().addListener(this);
		VippieApplication.getSipManager().addListener(sipListener);
		VippieApplication.getContactsSync().addListener(this);

		// Must come after contactsList is assigned, since setNumberTypesFilter forwards the value
		// to the list.
		readNumberTypesFilter(getIntent());

		vippieFilterButton = (MainButton) findViewById(R.id.contacts_filter_vippie);
		allFilterButton = (MainButton) findViewById(R.id.contacts_filter_all);
		favoritesButton = (MainButton) findViewById(R.id.contacts_filter_favorites);
		addButton = (MainButton) findViewById(R.id.contacts_add);
		cancelSearchButton = (MainButton) findViewById(R.id.contacts_cancel_serach);
		cancelSearchButton.setOnClickListener(new ClearSearchClickListener(this));
		deleteSearchView = (ImageView) findViewById(R.id.contacts_delete_search);
		deleteSearchView.setOnClickListener(new BackspaceClickListener(this));
		bottomBar = (LinearLayout) findViewById(R.id.contacts_bottom);

		
		titleLayout = (RelativeLayout) findViewById(R.id.contacts_activity_title);
		// Only plain PICK_PHONE_NUMBER shows the title bar; the transfer and add picking modes
		// leave it as the layout defines it.
		if (mode == ContactsPickMode.PICK_PHONE_NUMBER) {
			titleLayout.setVisibility(View.VISIBLE);
		}
		
        updateAddButton();
		setButtonListeners();
		// The All button is marked selected whatever filterMode is; applyFilterVisibility then
		// turns on the list filters that the mode asks for.
		updateFilterSelection(R.id.contacts_filter_all);
        applyFilterVisibility();
	}	
	
	private MainButton vippieFilterButton;
	private MainButton allFilterButton;
	private MainButton favoritesButton;
	private MainButton addButton;
	private RelativeLayout titleLayout;
	
	/**
	 * The add button is shown only in NORMAL and other non-picking modes and hidden in any of the
	 * three picking modes.
	 */
	private void updateAddButton() {
		if (addButton != null) {
			if (!isPickingNumber()) {
				addButton.setVisibility(View.VISIBLE);
			} else {
				addButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * FILTER_FAVORITES and FILTER_VIPPIE also switch on the matching list filter, while
	 * FILTER_CONTACTS only hides the bottom bar; the bar stays visible only for FILTER_ALL or an
	 * unknown value.
	 */
	private void applyFilterVisibility() {
		switch (filterMode) {
		case FILTER_FAVORITES:
			setFavoriteFilter(true);
			bottomBar.setVisibility(View.GONE);
			break;
		case FILTER_CONTACTS:
			bottomBar.setVisibility(View.GONE);
			break;
		case FILTER_VIPPIE:
			setVippieFilter(true);
			bottomBar.setVisibility(View.GONE);
			break;
		default:
			bottomBar.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private void initLayout() {
		setContentView(getLayoutId());
	}
	
	protected int getLayoutId() {
		return R.layout.contacts;
	}
	
	private void readNumberTypesFilter(Intent intent) {
		// When the extra is absent the filter is Integer.MAX_VALUE; the value then reaches the
		// list, each new loader thread and the phone label building in launchSelection.
		intentNumberTypesFilter = intent.getIntExtra("contact_number_types_filter", Integer.MAX_VALUE);
		setNumberTypesFilter(intentNumberTypesFilter);
	}
	
	/**
	 * Both flags are read and written only inside the synchronized setListReady and
	 * scheduleReload, so a non-forced reload requested while the list is not ready is remembered
	 * and replayed once it becomes ready.
	 */
	private boolean listReady;
	private boolean pendingRefresh;
    
    private synchronized void setListReady(boolean ready) {
    	listReady = ready;
    	if (listReady && pendingRefresh) scheduleReload(false);    	    	
    }
    
    /**
     * force skips the readiness check; removing the pending message before posting means, for
     * example, three events 100 ms apart give one reload 300 ms after the last one.
     */
    synchronized void scheduleReload(boolean force) {
    	if (force == true || listReady) {
    		pendingRefresh = false;
    		handler.removeMessages(MSG_LIST_RELOAD);
			handler.sendEmptyMessageDelayed(MSG_LIST_RELOAD, RELOAD_DELAY);
    	} else {
    		pendingRefresh = true;
    	}
    }	

	@Override
	protected void onResume() {
		super.onResume();

		// Added on resume and removed on pause, so avatar notifications reach this screen only
		// while it is in the foreground.
		VippieApplication.getAvatarUploader().addListener(this);

		// loaded makes only the first resume start a load with the loading message; later resumes
		// leave the list as it is.
		if(!loaded) {
			loaded = true;			
			setLoading(true);
		}
	}

	private boolean loaded;

	@Override
	protected void onPause() {
		super.onPause();
		VippieApplication.getAvatarUploader().removeListener(this);
	}

	@Override
	protected void onDestroy() {
		// The loader is stopped before loaders is cleared, because the running loader was given
		// that array.
		unregisterForContextMenu(contactsList.getList());
		stopLoader();
		
		loaders = null;

		// After these lines searchField, the scroll listener and the item callbacks are null, so
		// nothing that uses them can run once the screen is destroyed.
		searchField.removeTextChangedListener(textWatcher);
		searchField = null;

		contactsList.setOnScrollListener(null);
		listScrollListener = null;

		contactCallbacks = null;
		xmppContactCallbacks = null;
		VippieApplication.getSipManager().removeListener(sipListener);
		VippieApplication.getContactsSync().removeListener(this);
		// Pending avatar loads are cancelled before the callback reference is dropped.
		avatarLoadCallback.cancelLoad();
		avatarLoadCallback = null;
		VippieApplication.getIntentFactory().removeListener(this);

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled result is ignored for every request
		// code.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			case REQ_ADD_CONTACT: {
				// A sync is started only when the intent factory reports a sync account.
				if (VippieApplication.getIntentFactory().getSyncAccount() != null)
					VippieApplication.getContactsSync().startSyncThread();

				break;
			}

			case REQ_PICK_PHONE_NUMBER: {
				if (resultCode == RESULT_OK)
					launchEditUri(data.getData());
				break;
			}

			case ADDXMPPCONTACT_REQUEST: {
				// The contact comes back from XmppContactActivity under the "contact" extra.
				XmppContact contact = (XmppContact) data.getParcelableExtra("contact");
				AppLog.debug(String.format("XMPP adding contact: %s", contact));
				addXmppContact(contact);
				break;
			}
			
			case EDITXMPPCONTACT_REQUEST: {
				XmppContact contact = (XmppContact) data.getParcelableExtra("contact");
				AppLog.debug(String.format("XMPP edited contact: %s", contact));
				editXmppContact(contact);
				
				break;
			}
			default: break;
			}

		}

	}

	/**
	 * Failures are never rethrown: an XmppContactException picks one of two toasts by its error
	 * code, and any other exception is only logged.
	 */
	private void addXmppContact(XmppContact contact) {
		try {
			VippieApplication.getXmppService().addContact(contact);
		}
		catch(XmppContactException e) {
			AppLog.warn(e);
			
			// error code 7: not registered at the XMPP server
			if(e.getError().getCode() == 7)
				showToast(R.string.xmpp_not_registered_error);
			else
				showToast(R.string.contact_add_error);
		}
		catch(Exception ex) {
			AppLog.error(ex);
		}
	}
	
	/**
	 * Handles failures the same way as addXmppContact, with the edit error toast instead of the
	 * add one.
	 */
	private void editXmppContact(XmppContact contact) {
		try {
			VippieApplication.getXmppService().updateContact(contact);
		}
		catch(XmppContactException e) {
			AppLog.warn(e);
			
			// error code 7: not registered at the XMPP server
			if(e.getError().getCode() == 7)
				showToast(R.string.xmpp_not_registered_error);
			else
				showToast(R.string.contact_edit_error);
		}
		catch(Exception ex) {
			AppLog.error(ex);
		}
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {        	
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		// Item id 0 adds a phone contact and id 1 adds an XMPP contact; any other id goes to the
		// default handling and its result is returned.
		switch(item.getItemId()) {
		case 0:
			startAddContact();
			break;
		case 1:
			startAddXmppContact();			
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}

	private void setNumberTypesFilter(int filter) {
		// The field is kept in step with the list because startLoader, launchSelection and
		// returnDisplayNameAndUri read the field, not the list.
		numberTypesFilter = filter;
		contactsList.setNumberTypesFilter(filter);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		
		hideKeyboard();

		// A null menu info or one of another type ends here with no menu built.
		AdapterView.AdapterContextMenuInfo info;
		try {			
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			if(info == null) return;			
		} catch (ClassCastException e) {
			
			AppLog.error(e);
			return;
		}		
			
		// Each row's own selection handler builds its menu, so different row types can offer
		// different items.
		// Section headers are not rows and get no menu.
		Object item = contactsList.getListAdapter().getItem(info.position);
		if (!(item instanceof ContactRow)) return;
		ContactRow row = (ContactRow) item;
		row.getSelectionHandler().onCreateContextMenu(row, menu, view, menuInfo);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Options-menu items carry no menu info and go to the default handling; context items
		// carry the adapter position of the pressed row.
		if (info == null)
			return super.onMenuItemSelected(featureId, item);

		ContactRow row = (ContactRow) contactsList.getListAdapter().getItem(info.position);
		return row.getSelectionHandler().onContextMenuItemSelected(row, featureId, item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		switch (keyCode) {

		// The call key is reported as handled and does nothing.
		case KeyEvent.KEYCODE_CALL:
			break;

		case KeyEvent.KEYCODE_BACK:
			// Outside the picking modes Back is reported as unhandled here; in a picking mode the
			// screen finishes without calling setResult and the default key handling still runs.
			if (!isPickingTransferNumber() && !isPickingNumber()) {
				result = false;
				break;
			}
			finish();
			// falls through to the default handling

		default:
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {            
           
        // A Back key-up is always reported as unhandled, whatever the mode.
        case KeyEvent.KEYCODE_BACK:
           result = false;
           break;
           
        default:
        	result = super.onKeyUp(keyCode, event);
        }

        return result;

    }

	@Override
	public void onListRefresh() {
		// Sent with no delay and without going through scheduleReload, so it bypasses the
		// readiness check.
		handler.sendEmptyMessage(MSG_LIST_REFRESH);
	}

	private int intentNumberTypesFilter;

	void startCall(Contact contact) {		
		
		VippieApplication.startContactAction(this, contact, 1);
	}

	private void startMessage(Contact contact) {
		
		VippieApplication.startContactAction(this, contact, 2);
	}

	void editContactUri(Uri uriContact) {		
		
		VippieApplication.openMessaging(this, uriContact, 1);
	}

	private void launchEditUri(android.net.Uri data) {

		// Attempt to launch editor for phone contact
		final Intent intent = new Intent(Intent.ACTION_EDIT, data);
		IntentFactory factory = VippieApplication.getIntentFactory();
		// 7: Jabber (XMPP) instant messaging protocol
		intent.putExtra(factory.getExtraKey("intent_insert_im_protocol"), 7);
		intent.putExtra(factory.getExtraKey("intent_insert_im_handle"), pendingContact.getUri().getAddress());
		startActivity(intent);		
	}
	
	private XmppContact pendingContact;
	
	void showAddToPhonebookDialog(final XmppContact contact) {
		
		// The dialog offers two items, creating a new contact at index 0 and choosing an existing
		// one at index 1, and the listener is given the contact.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.menu_add_to_phonebook);		
		String[] dependent = new String[] {getResources().getString(R.string.menu_create_new_contact),
				getResources().getString(R.string.menu_choose_existing_contact)};
		
		DialogInterface.OnClickListener listener = new XmppContactDialogListener(this, contact);
		builder.setItems(dependent, listener);
		builder.create().show();
	}
	
	void createPhonebookEntry(XmppContact contact) {
		
		Intent intent = VippieApplication.getIntentFactory().createInsertIntent();
		String name = contact.getName();
		IntentFactory factory = VippieApplication.getIntentFactory();
		// A blank name is left out, so the insert form starts with no name filled in.
		if(!StringUtils.isBlank(name)) {
			intent.putExtra(factory.getExtraKey("intent_insert_name"), name);
		}
		
		// 7: Jabber (XMPP) instant messaging protocol
		intent.putExtra(factory.getExtraKey("intent_insert_im_protocol"), 7);
		intent.putExtra(factory.getExtraKey("intent_insert_im_handle"), contact.getUri().getAddress());		
		
		startActivity(intent);
	}
	
	void pickContactNumber(XmppContact contact) {
		
		// The contact is stored before the pick activity starts, because the result comes back
		// later in onActivityResult without it.
		pendingContact = contact;
		startActivityForResult(VippieApplication.getIntentFactory().createPickIntent(), REQ_PICK_PHONE_NUMBER);
	}

	void launchSelection(Context context, final Contact contact) {

		final ContactPhoneHelper helper = new ContactPhoneHelper();
		// Labels come from the contact's numbers filtered by numberTypesFilter, and the dialog
		// listener gets the same helper, so a chosen index refers to these labels.
		helper.buildLabels(context, contact, numberTypesFilter);
		VippieApplication.showChoiceDialog(context, contact.getDisplayName(), helper.getLabels(), new PhoneNumberDialogListener(this, helper));		
	}

	void returnUri(Uri uri) {
		// The URI goes back under the "uri" extra with RESULT_OK, and the screen finishes.
		AppLog.info(String.format("Returning uri: %s", uri));
		Intent intent = new Intent();
		intent.putExtra("uri", uri);
		setResult(RESULT_OK, intent);
		finish();
	}

	void returnDisplayNameAndUri(Contact contact) {

		Intent intent = new Intent();		
		intent.putExtra("display_name", contact.getDisplayName());
		// The returned URI is chosen by ContactPhoneHelper.findUri using the current number-type
		// filter.
		intent.putExtra("uri", ContactPhoneHelper.findUri(contact,
				numberTypesFilter));
		setResult(RESULT_OK, intent);
		finish();
	}

	private ContactLoaderThread contactsLoader;

	void setLoading(boolean fromUquery) {
        
        // The flag only decides whether the loading message is shown; the loader is restarted
        // either way.
        if(fromUquery) {        	
        	contactsList.setMessage(R.string.msg_loading);
        }
        
        startLoader();
    }

	/**
	 * Synchronized with startLoader, so this field refers to at most one loader, and a stopped
	 * loader is destroyed before it is dropped.
	 */
	private synchronized void stopLoader() {
		if (contactsLoader != null) {
			contactsLoader.destroy();
			contactsLoader = null;
		}
	}

	private synchronized void startLoader() {
		// Any running loader is destroyed first; the new one takes numberTypesFilter and loaders
		// as they are at this moment, so a later filter change needs another start.
		stopLoader();
		contactsLoader = new ContactLoaderThread(handler, numberTypesFilter, loaders);
		contactsLoader.setPriority(Thread.MIN_PRIORITY);
		contactsLoader.start();
	}

	final void openChat(Contact contact) {
		
		Intent intent = VippieApplication.getIntentFactory().createContactIntent(contact);
		startActivity(intent);
	}
	
	protected void openContactInfoPopup(Contact contact)
	{			
		Intent intent = new Intent(this, ContactInfoActivityPopup.class);
		intent.putExtra("EXTRA_CONTACT_ID", contact.getContactId());			
			
		// The launching intent's extras are copied next and the mode is written last, so the
		// current mode replaces any mode extra copied over.
		MessagesActivity.putAddressExtra(intent, contact.getDisplayName());
		
		IntentHandler.copyExtras(getIntent(), intent);
		
		mode.writeTo(intent);		
		startActivity(intent);		
	}
	
	protected void openContactInfoAndReplace(Contact contact)
	{			
		Intent intent = new Intent(this, ContactInfoActivity.class);
		intent.putExtra("EXTRA_CONTACT_ID", contact.getContactId());			
		mode.writeTo(intent);		
		startActivity(intent);
		// Finishing after the start removes this list from the back stack.
		finish();
	}
	
	protected void openContactInfo(Contact contact)
	{			
		// Unlike the two methods above, no pick mode is written and this screen stays open.
		Intent intent = new Intent(this, ContactInfoActivity.class);
		intent.putExtra("EXTRA_CONTACT_ID", contact.getContactId());			
		startActivity(intent);
	}	

	void startAddContact() {
		
		Intent intent = VippieApplication.getIntentFactory().createInsertIntent();
		startActivityForResult(intent, REQ_ADD_CONTACT);
	}
	
	private void startAddXmppContact() {
		
		Intent intent = new Intent(this, XmppContactActivity.class);
		XmppContactActivity.putRequestCode(intent, ADDXMPPCONTACT_REQUEST);
		startActivityForResult(intent, ADDXMPPCONTACT_REQUEST);
	}
	
	void startEditXmppContact(XmppContact contact) {
		Intent intent = new Intent(this, XmppContactActivity.class);
		XmppContactActivity.putRequestCode(intent, EDITXMPPCONTACT_REQUEST);
		intent.putExtra("contact", contact);
		startActivityForResult(intent, EDITXMPPCONTACT_REQUEST);
	}
	
    void showDeleteConfirmation(String contactName, DialogInterface.OnClickListener listener) {
    	
    	// The contact name fills the format argument of the confirmation text; Cancel has no
    	// listener and only closes the dialog.
    	String format = getFormattedString(R.string.contact_delete_confirmation_dialog_content, contactName);
    	
    	new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
    		.setTitle(R.string.contact_delete_confirmation_dialog_title)
    		.setMessage(format)
    		.setPositiveButton(R.string.button_delete, listener)
    		.setNegativeButton(R.string.button_cancel, null)
    		.show();
    }
    
    private String getFormattedString(int id, Object ...args) {
    	
    	return getResources().getString(id, args);
    }
    	
    void showToast(int id) {
    	
    	Toast.makeText(this, id, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Field initialisers run in order, so both callback objects exist before the loaders array
     * below is built with them.
     */
    private ContactItemCallbacks contactCallbacks = new ContactItemCallbacks(this);
    private XmppContactItemCallbacks xmppContactCallbacks = new XmppContactItemCallbacks(this);

    /**
     * One row pool is shared by the phone and XMPP loaders.
     */
    final ContactRowPool rowPool = new ContactRowPool();
    /**
     * Every ContactLoaderThread receives this array, phone contacts first and XMPP contacts
     * second.
     */
    private ContactsLoadCallback[] loaders =  new ContactsLoadCallback[] {
    		new PhoneContactsLoader(contactCallbacks, rowPool),
    		new XmppContactsLoader(xmppContactCallbacks, rowPool)};
	
    AvatarLoadCallback avatarLoadCallback = new AvatarLoadCallback(this);
    
	/**
	 * Registered with the SIP manager in onCreate and removed in onDestroy.
	 */
	private SipRegistrationListener sipListener = new PresenceListener(this);
	   
    private void setButtonListeners() {

    	addButton.setOnClickListener(new ActionClickListener(this));
        vippieFilterButton.setOnClickListener(new AppUsersFilterClickListener(this));        
        allFilterButton.setOnClickListener(new AllFilterClickListener(this));        
        favoritesButton.setOnClickListener(new FavoritesFilterClickListener(this));
     }    
    
    void updateFilterSelection(int button) {
    	
		// Exactly one of the three buttons ends up selected; any other id leaves the selection
		// unchanged.
		switch(button) {			
		case R.id.contacts_filter_all: {
			vippieFilterButton.setSelected(false);
			favoritesButton.setSelected(false);
			allFilterButton.setSelected(true);
			break;
		}			
		case R.id.contacts_filter_vippie: {
			vippieFilterButton.setSelected(true);
			favoritesButton.setSelected(false);
			allFilterButton.setSelected(false);
			break;
		}
		case R.id.contacts_filter_favorites: {			
			vippieFilterButton.setSelected(false);
			favoritesButton.setSelected(true);
			allFilterButton.setSelected(false);
			break;
		}		
		}
    }

	EditText searchField;
	ContactsList contactsList;
	String filterText;
	boolean vippieFilter;
	boolean favoriteFilter;
	ContactRow[] items;
	int numberTypesFilter;
	/**
	 * Both are built with the activity, attached in onCreate and detached in onDestroy.
	 */
	private SearchTextWatcher textWatcher = new SearchTextWatcher(this);
	private ContactsScrollListener listScrollListener = new ContactsScrollListener(this);
    
    void setVippieFilter(boolean filtered) {
    	
    	vippieFilter = filtered;
    	
    	// Turning the filter on always reaches the list, but turning it off reaches the list only
    	// while the favorites filter is off; the text filter is then applied again, with null
    	// treated as "".
    	if(vippieFilter) contactsList.setVippieFilter(vippieFilter);
		else if(!favoriteFilter) contactsList.setVippieFilter(vippieFilter);
    	   	    	
    	if(filterText != null) contactsList.setFilter(filterText);
    	else contactsList.setFilter("");
    }
    
    void setFavoriteFilter(boolean filtered) {
    	
    	favoriteFilter = filtered;
    	
    	// After the conditional update the value is passed to the list once more unconditionally,
    	// then the current text filter, or "" when null, is applied again.
    	if(favoriteFilter) contactsList.setFavoriteFilter(favoriteFilter);
		else if(!vippieFilter) contactsList.setFavoriteFilter(favoriteFilter);    	
    	contactsList.setFavoriteFilter(filtered);
    	
    	if(filterText != null) contactsList.setFilter(filterText);
    	else contactsList.setFilter("");
    }

    final void reapplyVippieFilter() {
    	
    	// Only an active filter is pushed to the list again; when it is off nothing happens.
    	if(vippieFilter)
    	{
    		contactsList.setVippieFilter(vippieFilter);
    	}
    }

    final void reapplyFavoriteFilter() {
    	
    	if(favoriteFilter)
    	{
    		contactsList.setFavoriteFilter(favoriteFilter);
    	}
    }

	@Override
	public void onSyncFinished() {		

	}

	@Override
	public void onVippieContactChanged(String term) {
		
		// An empty term (a removed app user) skips the avatar query and the delayed refresh.
		if(!term.equals("")) {
			
			VippieApplication.getAvatarUploader().query(term);		
			handler.postDelayed(new RefreshRunnable(this), RELOAD_DELAY);
		}
		
		// The reload is forced, so it is posted even while the list is not ready.
		scheduleReload(true);
	}

	@Override
	public void onAvatarChanged(String type) {

		AppLog.debug("ContactsActivity: new avatar thumbnail notification");
		// A non-forced reload is used here, so while the list is not ready the change only sets
		// pendingRefresh.
		scheduleReload(false);
	}

	@Override
	public void onAvatarThumbnailChanged(String type) {
		
		AppLog.debug("ContactsActivity: new avatar thumbnail notification");
		scheduleReload(false);
		
	}

	@Override
	public void onDataChanged() {
	}
	
	public void refreshList() {
		contactsList.refresh();
	}

	/**
	 * Rows fetch their avatars while they are drawn, so the list is redrawn when loading is turned
	 * back on.
	 */
	final void setAvatarLoadingEnabled(boolean enabled) {
		// Turning avatar loading off does nothing here.
		if (enabled) refreshList();
	}

	final void editContact(Contact contact) {
		startActivity(VippieApplication.getContactsRepository().getEditIntent(contact));
	}

	/**
	 * Lets helper classes reach the default menu handling that this class overrides in
	 * onMenuItemSelected.
	 */
	final boolean onMenuItemSelectedByDefault(int featureId, MenuItem item) {
		return super.onMenuItemSelected(featureId, item);
	}
}
