/*
 * Shows one contact's details: avatar, SIP presence, favorite and edit/add buttons, a swipeable
 * list of its numbers, and optionally that contact's incoming and outgoing call logs and
 * voicemail. Intent extras choose the pick mode, which panels show, and which call-log entries are
 * listed. onCreate binds views and applies the panel mask. onResume reloads the contact, rebuilds
 * the views and registers listeners, and onPause removes them. The number under the current page
 * of numbersFlow sets the login used for presence, avatar and SIP refresh. Presence, registration
 * and call-log updates are sent to the UI thread as uiHandler messages or posted runnables.
 */
package net.weltedor.vaya.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.calllog.CallLogListener;
import com.jalvatra.calllog.CallLogManager;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.PhoneNumber;
import com.jalvatra.sip.PresenceService;
import com.jalvatra.sip.PresenceStatus;
import com.jalvatra.sip.SipRegistrationListener;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;

import java.util.ArrayList;

import net.weltedor.vaya.TitleBarActivity;
import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.callslog.CallLogAdapter;
import net.weltedor.vaya.callslog.EditableCallLogAdapter;
import net.weltedor.vaya.contacts.picker.ContactPickerCallback;
import net.weltedor.vaya.contacts.picker.ContactPickerFactory;
import net.weltedor.vaya.features.account.AccountStateListener;
import net.weltedor.vaya.features.ratecheck.RateChecker;
import net.weltedor.vaya.features.ratecheck.RateInfo;
import net.weltedor.vaya.features.ratecheck.RateListener;
import net.weltedor.vaya.features.tellfriend.TellFriendSender;
import net.weltedor.vaya.features.voicemail.VoicemailList;
import net.weltedor.vaya.features.voicemail.VoicemailListAdapter;
import net.weltedor.vaya.messages.SipAddressUtils;
import net.weltedor.vaya.sip.SipContactsSync;
import net.weltedor.vaya.sip.SipEventListener;
import net.weltedor.vaya.util.StringUtils;
import net.weltedor.vaya.widget.LinearListView;
import net.weltedor.vaya.widget.MainButton;
import net.weltedor.vaya.widget.viewflow.ViewFlow;

/**
 * ContactInfoActivity provides more detailed information about contact that
 * user selected from phone book.
 */
public class ContactInfoActivity
        extends TitleBarActivity
        implements
        CallLogListener,
        SipRegistrationListener,
        RateListener,
        SipEventListener {

    private static final int[] buttonIds = new int[] { R.id.btn_left, R.id.btn_right };

    private boolean showCallLog;
    /**
     * Ids of the call-log entries to keep. filterCallLogs drops every entry whose id is not in
     * this array. Read only when showCallLog is true.
     */
    private long callLogIds[];
    private String callLogLogin;
    private String callLogDisplayName;
    private boolean showVoicemail;

    /**
     * Null means no matching entries, and updateIncomingSection then hides that section. The same
     * holds for outgoingEntries.
     */
    private CallLogEntry[] incomingEntries;
    private CallLogEntry[] outgoingEntries;

    private LinearLayout callLogSection;

    private LinearLayout callLogSectionIncoming;
    private LinearLayout callLogSectionOutgoing;

    private static final int REQUEST_QUERY_DETAILS = 0;
    private static final int REQUEST_EDIT_CONTACT = 3;
    private static final int REQUEST_PICK_PHONE_NUMBER = 4;
    private static final int REQUEST_PICK_NUMBER_INFO = 5;

    private ContactPickerCallback phonebookPicker;

    private RateChecker rateChecker;

    /**
     * Integer.MAX_VALUE has every bit below 31 set, so every panel is visible when the intent
     * carries no "panels" extra.
     */
    private int panelsMask = Integer.MAX_VALUE;

    private AccountStateListener presenceListener;

    /**
     * The caller sets the mask on the intent before starting the activity, and readPanels reads it
     * back in onCreate. For example, 4 | 32 = 36 shows the incoming call log and native numbers
     * panels and hides the other panels that applyPanelVisibility handles.
     */
    public static void putPanels(Intent intent, int mask) {
        intent.putExtra("panels", mask);
    }

    private void readPanels(Intent intent) {
        panelsMask = intent.getIntExtra("panels", Integer.MAX_VALUE);
    }

    CallLogManager callLogManager;

    Contact contact;

    ImageView avatarImage;

    ImageView avatarStatusIcon;

    private TextView titleView;

    private ImageView backButton;

    private boolean loaded = false;

    private ViewFlow numbersFlow;

    ContactNumbersAdapter numbersAdapter;

    private LinearListView incomingCallLogList;
    private LinearListView outgoingCallLogList;

    private CallLogAdapter incomingCallLogAdapter;
    private CallLogAdapter outgoingCallLogAdapter;

    private LinearListView voicemailList;

    TellFriendSender tellFriendHelper;
    private MainButton editButton;
    private MainButton addButton;
    private ImageButton favoriteButton;

    private LinearLayout actionsRow;

    private TextView profileStatus;

    /**
     * Reset to false by each loadContact. handleBack finishes on it only while numbersHidden is
     * true.
     */
    private boolean shouldFinish;
    private boolean isFavorite;
    private boolean numbersHidden;
    /**
     * Page index passed to numbersFlow.setSelection. It defaults to 0 and is replaced by the
     * "types" extra of a number-info result.
     */
    private int selectedType;
    protected ContactsPickMode activityMode = ContactsPickMode.NORMAL;

    /**
     * Receives messages 4 and 5 (presence status and state in arg1), 6 (presence refresh) and 7
     * (call-log refresh). It also runs the posted avatar and rate updates.
     */
    final Handler uiHandler = new ContactInfoHandler(this);
    /**
     * Passed to every loadAvatarPhoto call and cancelled in onDestroy.
     */
    private final ContactInfoPhotoLoader avatarLoader = new ContactInfoPhotoLoader(this);
    private MainButton editCallLogButton;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutResource());
        // Decides which pick mode applies. In the phone-number pick modes, setupActionButtons
        // leaves the action buttons unchanged.
        activityMode = ContactsPickMode.fromIntent(getIntent());
        context = this;
        tellFriendHelper = new TellFriendSender(this);
        // Reads the call-log and voicemail extras and finds the views, so it must run after
        // setContentView.
        bindViews();

        readPanels(getIntent());
        applyPanelVisibility();

        // Registered here and again in onResume, and removed in onPause and onDestroy.
        registerPresenceListener();

    }

    /**
     * Subclasses override this to use another layout with the same view ids. The popup subclass
     * returns contact_info_popup.
     */
    protected int getLayoutResource() {
        return R.layout.contact_info;
    }

    public boolean isPickTransferMode() {
        return activityMode == ContactsPickMode.PICK_PHONE_NUMBER_FOR_TRANSFER;
    }

    public boolean isPickShareMode() {
        return activityMode == ContactsPickMode.PICK_PHONE_NUMBER_FOR_SHARE;
    }

    /**
     * True for the transfer and add pick modes only. Share mode is not included.
     */
    public boolean isPickPhoneNumberMode() {
        return activityMode == ContactsPickMode.PICK_PHONE_NUMBER_FOR_TRANSFER
                || activityMode == ContactsPickMode.PICK_PHONE_NUMBER_FOR_ADD;
    }

    /**
     * loadContact must run before refreshContactViews. refreshContactViews sets callLogManager,
     * which loadCallLogs below reads. Any exception while loading closes the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        VippieApplication.getAvatarUploader().addListener(presenceListener);
        loadContact();
        refreshContactViews();
        try {
            final PresenceService ps = VippieApplication.getPresenceService();

            // Paired with removeListener in onPause.
            ps.addListener(this);
            // The call-log section shows only when the intent asked for it. Otherwise its views
            // are never filled.
            if (showCallLog) {
                loadCallLogs();
                callLogSection.setVisibility(View.VISIBLE);
            } else
                callLogSection.setVisibility(View.GONE);

            if (showVoicemail) {
                loadVoicemail();
            }
        } catch (Exception e) {
            AppLog.warn("Contact info activity: problem loading sth", e);
            finish();
        }
    }

    @Override
    protected void onPause() {
        // rateChecker is set by loadContact and stays null if no contact was loaded.
        if (rateChecker != null)
            rateChecker.removeListener(this);

        if(presenceListener!=null){
            VippieApplication.getAvatarUploader().removeListener(presenceListener);
        }

        VippieApplication.getPresenceService().removeListener(this);

        // Without a loaded contact the call-log manager was never set.
        if (showCallLog && callLogManager != null)
            callLogManager.removeListener(this);

        super.onPause();
    }

    /**
     * Removes the avatar listener added in onCreate and stops pending avatar loads before the
     * activity goes away.
     */
    @Override
    protected void onDestroy() {
        unregisterPresenceListener();

        avatarLoader.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every successful result, including REQUEST_EDIT_CONTACT, which has no case of its own,
        // reloads the contact and rebuilds the views. A cancelled details query closes the screen.
        // Other cancelled requests change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_QUERY_DETAILS:
                    // loadContact keeps this default contact only when no valid contact id can be
                    // resolved. Otherwise it replaces it with the repository copy.
                    contact = VippieApplication.getContactsRepository().getDefaultContact();
                    break;

                case REQUEST_PICK_PHONE_NUMBER:
                    if (phonebookPicker != null)
                        phonebookPicker.handleResult(this, resultCode, data);
                    break;

                case REQUEST_PICK_NUMBER_INFO:
                    // scrollToSelectedType applies this index in the refreshContactViews call
                    // below. A missing extra gives page 0.
                    selectedType = data.getIntExtra("types", 0);
                    break;
            }
            loadContact();
            refreshContactViews();

        } else if (requestCode == REQUEST_QUERY_DETAILS) {
            finish();
        }

    }

    /**
     * The call key is consumed with no action. Back goes through handleBack. Both return true, so
     * the default handling does not run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CALL:
                break;
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                break;
            default:
                return super.onKeyDown(keyCode, msg);
        }
        return true;
    }

    final void toggleFavorite() {
        if (contact != null) {
            // The new state is stored on the contact before the repository update below. The
            // button and listeners are updated only when that update changes a row.
            isFavorite = !contact.isFavorite();
            contact.setFavorite(isFavorite);

            // The return value is the number of changed rows. At 0 the button keeps its old icon.
            final int updated = ContactsRepository.getInstance().updateFavorite(contact, isFavorite);

            if (updated > 0) {
                updateFavoriteButton(favoriteButton);
                VippieApplication.getContactsRepository().onContactChanged(contact);
                AppLog.debug("ContactInfoActivity :" + contact.getDisplayName() + ", favorite state: "
                        + contact.isFavorite());
            }

        }
    }

    private int getFavoriteIcon(final boolean isFavorite) {
        return isFavorite ? R.drawable.contacts_actions_add_to_fav : R.drawable.contacts_actions_fav;
    }

    /**
     * Re-reads the flag from the contact when there is one. Without a contact, the last stored
     * isFavorite value picks the icon.
     */
    private void updateFavoriteButton(ImageButton heart) {
        if (contact != null) {
            isFavorite = contact.isFavorite();
        }

        heart.setImageResource(getFavoriteIcon(isFavorite));
    }

    /**
     * Does nothing for a null contact or one with id -1. A RESULT_OK from the editor triggers a
     * reload in onActivityResult.
     */
    final void openEditContact() {
        if (contact != null && contact.getContactId() == -1)
            return;

        if (contact != null) {
            final Intent intent = VippieApplication.getContactsRepository().getEditIntent(contact);
            startActivityForResult(intent, REQUEST_EDIT_CONTACT);
        }
    }

    /**
     * The call-log login, display name and ids stay null unless extra_show_call_log is true.
     * filterCallLogs dereferences callLogIds, so it relies on that flag.
     */
    private void bindViews() {
        showCallLog = getIntent().getBooleanExtra("extra_show_call_log", false);
        if (showCallLog) {
            callLogIds = getIntent().getLongArrayExtra("extra_call_log_ids");
            callLogLogin = getIntent().getStringExtra("extra_call_log_login");
            callLogDisplayName = getIntent().getStringExtra("extra_call_log_displayname");

        }

        showVoicemail = getIntent().getBooleanExtra("extra_show_voicemail", false);

        avatarImage = (ImageView) findViewById(R.id.avatar_image);
        avatarStatusIcon = (ImageView) findViewById(R.id.avatar_status_icon);

        titleView = (TextView) findViewById(R.id.activity_title);
        backButton = (ImageView) findViewById(R.id.btn_back);

        backButton.setOnClickListener(new ContactInfoFinishClickListener(this));


        numbersFlow = (ViewFlow) findViewById(R.id.contact_numbers_list);

        actionsRow = (LinearLayout) findViewById(R.id.actions_row);

        profileStatus = (TextView) findViewById(R.id.profile_status);

        incomingCallLogList = (LinearListView) findViewById(R.id.contact_callog_incoming);
        outgoingCallLogList = (LinearListView) findViewById(R.id.contact_callog_outgoing);

        voicemailList = (LinearListView) findViewById(R.id.contact_voicemail);

        callLogSection = (LinearLayout) findViewById(R.id.contacts_call_log_section);

        callLogSectionIncoming = (LinearLayout) findViewById(R.id.contacts_call_log_section_incoming);
        callLogSectionOutgoing = (LinearLayout) findViewById(R.id.contacts_call_log_section_outgoing);

        editButton = (MainButton) findViewById(R.id.contact_edit);
        editCallLogButton = (MainButton) findViewById(R.id.edit_calllog);
        addButton = (MainButton) findViewById(R.id.contact_add);
        favoriteButton = (ImageButton) findViewById(R.id.contact_favorite);

    }

    /**
     * Each view whose flag bit is set becomes VISIBLE, and each other one becomes GONE. Views
     * missing from the current layout are skipped. With a mask of 36 (4 + 32), the incoming
     * call-log and native-numbers panels show, and the outgoing, voicemail and bottom-bar panels
     * are GONE. In call-log mode, loadCallLogs later sets the incoming and outgoing sections again
     * from whether entries were found.
     */
    private void applyPanelVisibility() {
        AppLog.verbose("ContactInfoActivity setting panels visibility: " + panelsMask);
        // each entry: { panel flag, view id }
        for (final int[] arr : new int[][] {
                { 4, R.id.contacts_call_log_section_incoming },
                { 8, R.id.contacts_call_log_section_outgoing },
                { 32, R.id.panel_native_numbers },
                { 64, R.id.panel_voicemail },
                { 256, R.id.panel_bottom_bar },
                }) {
            final View v = findViewById(arr[1]);
            if (v != null)
                v.setVisibility(((panelsMask & arr[0]) != 0) ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * Same bit test as applyPanelVisibility, for a single flag.
     */
    public boolean hasPanel(final int panel) {
        return (panelsMask & panel) != 0;
    }

    /**
     * A resolvable id replaces contact with the repository copy. Otherwise the current contact is
     * kept if it has a non-negative id. Failing that, a Contact is built from
     * EXTRA_NOT_A_CONTACT_NUMBER. With neither, it returns early, so action buttons and the rate
     * listener are not set up this time.
     */
    private void loadContact() {
        shouldFinish = false;

        final long id = resolveContactId();
        if (isValidId(id))
            contact = VippieApplication.getContactsRepository().getContactById(id, true);
        boolean newContact = true;
        if (contact != null && contact.getContactId() >= 0) {
            newContact = false;
        }

        if (newContact) {
            final String num = getIntent().getStringExtra("EXTRA_NOT_A_CONTACT_NUMBER");
            if (num != null) {
                contact = new Contact(num, num);
            } else {
                return;
            }
        }

        if (contact.getNumberCount() == 0) {
            // finish only asks the activity to close. The rest of this method still runs.
            finish();
        }

        // Runs on every load, and onPause removes this activity from the rate checker again.
        setupActionButtons();
        rateChecker = VippieApplication.getRateChecker();
        if (rateChecker != null) {
            rateChecker.addListener(this);
        } else {
            AppLog.error("Dialpad: problem obtaining checkrateHandler");
        }

    }

    /**
     * A non-negative EXTRA_CONTACT_ID wins. Otherwise the call-log display name is passed to
     * getContactByNumber. For example, an id of -1 with display name "Ann" returns the id of
     * whatever contact that lookup finds.
     */
    private long resolveContactId() {
        final long id = getContactIdExtra();
        return id < 0 ? resolveContactIdFromName() : id;
    }

    private long getContactIdExtra() {
        return getIntent().getLongExtra("EXTRA_CONTACT_ID", -1L);
    }

    private long resolveContactIdFromName() {
        final String displayName = getIntent().getStringExtra("extra_call_log_displayname");
        // A missing display name becomes an empty string before the lookup.
        final String name = displayName == null ? "" : displayName;
        return VippieApplication.getContactsRepository().getContactByNumber(name, true).getContactId();
    }

    /**
     * Any non-negative id counts. The -1 default of getContactIdExtra means no id was given.
     */
    private boolean isValidId(final long contactId) {
        return contactId >= 0;
    }

    private boolean hasValidContactId() {
        return isValidId(resolveContactId());
    }

    /**
     * With a resolvable id, edit and favorite are shown and add is hidden. Without one, add is
     * shown and edit is hidden, and the favorite button is left unchanged. hasValidContactId
     * repeats the id lookup done in loadContact.
     */
    private void setupActionButtons() {
        if (isPickPhoneNumberMode() == false) {
            if (hasValidContactId()) {
                favoriteButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
                editButton.setOnClickListener(new ContactInfoActionListener(this));
                favoriteButton.setVisibility(View.VISIBLE);
                favoriteButton.setOnClickListener(new ContactInfoToggleListener(this));
            } else {
                editButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                addButton.setOnClickListener(new ContactInfoNumberClickListener(this));
            }
            editCallLogButton.setOnClickListener(new ContactInfoEditListener(this));
        }
    }

    /**
     * The picker result comes back as REQUEST_PICK_PHONE_NUMBER and is handed to phonebookPicker in
     * onActivityResult. SIP addresses and other logins are added with different type values.
     */
    final void addToPhonebook(final String login) {
        if (login != null) {
            final ContactDetails cd = new ContactDetails();
            ContactDetails.update(cd, login, SipContactsSync.isAlphaAddress(login) ? 6 : 3);
            // The picker is kept in a field so onActivityResult can pass the result back to it.
            // Each call replaces the previous picker.
            phonebookPicker = ContactPickerFactory.create(cd);
            phonebookPicker.start(this, REQUEST_PICK_PHONE_NUMBER);
        }

    }

    /**
     * Needs numbersAdapter, so it must run after setupNumbers in refreshContactViews.
     */
    private void attachNumberListener() {

        final ContactInfoCallback numbersListener = createNumbersListener();
        numbersAdapter.setListener(numbersListener);

    }

    private void setupViewSwitchListener() {

        numbersFlow.setOnViewSwitchListener(new ContactInfoPageChangeListener(this));
    }

    private void refreshSip() {

        final SipContactsSync sipContacts = VippieApplication.getContactsSync();

        if (!sipContacts.isVippieNumber(SipContactsSync.normalizeNumber(getCurrentLogin()))) {
            if (isNotInternalLogin(sipContacts)) {

            }

        }

        // Refreshes only the number under the current page of numbersFlow, if any.
        final PhoneNumber currentEntry = getCurrentEntry();

        if (currentEntry != null) {
            currentEntry.refresh();
        }
    }

    /**
     * Logins starting with "int" are treated as internal, as in setupActionRow.
     */
    private boolean isNotInternalLogin(final SipContactsSync sipContacts) {
        return callLogLogin != null && !callLogLogin.startsWith("int");
    }

    /**
     * Message 6 is handled on the UI thread by uiHandler.
     */
    private void requestPresenceRefresh() {
        uiHandler.sendEmptyMessage(6);
    }

    /**
     * INVISIBLE keeps the status views' layout space, unlike GONE.
     */
    private void setStatusVisible(final boolean isVisible) {
        if (isVisible) {
            profileStatus.setVisibility(View.VISIBLE);
            avatarStatusIcon.setVisibility(View.VISIBLE);
        } else {
            profileStatus.setVisibility(View.INVISIBLE);
            avatarStatusIcon.setVisibility(View.INVISIBLE);
        }
    }

    final void refreshPresence() {
        updateSipStatusText(SipContactsSync.normalizeNumber(getCurrentLogin()));
    }

    /**
     * Returns the username of the number at the flow's current index. It returns an empty string
     * when there is no flow or the index is past the end of the contact's numbers.
     */
    private String getCurrentLogin() {
        String login = "";
        if (numbersFlow != null) {
            final int itemIndex = numbersFlow.getCurrentAdapterIndex();

            if (itemIndex < contact.getPhoneNumbers().size()) {
                login = contact.getPhoneNumbers().get(itemIndex).getUri().getUsername();

            }

        }
        return login;
    }

    /**
     * Same index rule as getCurrentLogin, but returns the PhoneNumber itself, or null.
     */
    private PhoneNumber getCurrentEntry() {
        PhoneNumber selectedEntry = null;
        if (numbersFlow != null) {
            final int itemIndex = numbersFlow.getCurrentAdapterIndex();

            if (itemIndex < contact.getPhoneNumbers().size()) {
                selectedEntry = contact.getPhoneNumbers().get(itemIndex);

            }

        }
        return selectedEntry;
    }

    /**
     * Only numbers that contact sync reports as Vippie numbers show a status. The login is mapped
     * to its SIP login, and the domain comes from SipAddressUtils. A null login changes nothing.
     */
    private void updateSipStatusText(final String login) {

        if (login != null) {

            final PresenceService ps = VippieApplication.getPresenceService();
            final SipContactsSync sipContacts = VippieApplication.getContactsSync();

            if (sipContacts.isVippieNumber(login)) {

                setStatusVisible(true);

                final String sipLogin = sipContacts.getVippieNumber(login);
                final SipUri sipuri = SipUri.create(sipLogin, SipAddressUtils.getDomain(sipLogin), "", "");

                if (sipuri != null) {
                    final PresenceStatus curStatus = ps.getStatus(sipuri);

                    // The status message is read straight from the presence service's cached
                    // status. Nothing is requested from the network here.
                    setStatusText(curStatus.getStatusMessage());
                }
            } else {
                setStatusVisible(false);
            }

        }

    }

    private void setStatusText(final String statusText) {
        // A null or "?" message leaves the previous text in place.
        if (statusText != null && statusText.equals("?") == false) {
            profileStatus.setText(statusText);
        }
    }

    private void refreshSipPresence() {
        final String currentLogin = getCurrentLogin();
        sendSipPresence(SipContactsSync.normalizeNumber(currentLogin));
    }

    /**
     * Finds the same presence status as updateSipStatusText, but posts its status and state as
     * messages 4 and 5, each in arg1, so uiHandler applies them on the UI thread. The status
     * message is sent before the state message.
     */
    private void sendSipPresence(final String login) {

        if (login != null) {
            final PresenceService ps = VippieApplication.getPresenceService();
            final SipContactsSync sipContacts = VippieApplication.getContactsSync();

            if (sipContacts.isVippieNumber(login)) {

                setStatusVisible(true);
                AppLog.verbose("ContactInfoActivity: setSipPresence of " + login);

                final String sipLogin = sipContacts.getVippieNumber(login);
                final SipUri sipuri = SipUri.create(sipLogin, SipAddressUtils.getDomain(sipLogin), "", "");

                if (sipuri != null) {
                    final PresenceStatus curStatus = ps.getStatus(sipuri);

                    AppLog.debug("ContactInfoActivity: sipuri: " + sipuri.toString() + "presence status: "
                            + curStatus.getState());
                    int status = curStatus.getStatus();
                    int state = curStatus.getState();
                    Message msg = uiHandler.obtainMessage(4, status, 0);
                    uiHandler.sendMessage(msg);
                    Message msg2 = uiHandler.obtainMessage(5, state, 0);
                    uiHandler.sendMessage(msg2);

                }
            } else {
                setStatusVisible(false);
            }
        }
    }

    /**
     * Message 7 is handled on the UI thread by uiHandler.
     */
    private void requestCallLogRefresh() {
        uiHandler.sendEmptyMessage(7);
    }

    private void showNumbers() {
        numbersFlow.setVisibility(View.VISIBLE);
        numbersHidden = false;
    }

    /**
     * Target 0 is the incoming section and 1 is the outgoing section. Other values are ignored.
     */
    private void setCallLogSectionVisible(int target, boolean isVisible) {
        switch (target) {
            case 0:
                if (isVisible)
                    callLogSectionIncoming.setVisibility(View.VISIBLE);
                else
                    callLogSectionIncoming.setVisibility(View.GONE);
                break;
            case 1:
                if (isVisible)
                    callLogSectionOutgoing.setVisibility(View.VISIBLE);
                else
                    callLogSectionOutgoing.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * filterCallLogs returns null when no entry matches, so a contact with no listed calls hides
     * the section.
     */
    private void updateIncomingSection() {
        if (incomingEntries != null)
            setCallLogSectionVisible(0, true);
        else
            setCallLogSectionVisible(0, false);
    }

    private void updateOutgoingSection() {
        if (outgoingEntries != null)
            setCallLogSectionVisible(1, true);
        else
            setCallLogSectionVisible(1, false);

    }

    private void setVoicemailVisible(final boolean isVisible) {
        if (isVisible) {
            voicemailList.setVisibility(View.VISIBLE);
        } else {
            voicemailList.setVisibility(View.GONE);
        }
    }

    /**
     * This tests whether the voicemail view exists, not whether the list has messages.
     */
    private void updateVoicemailSection() {
        if (voicemailList != null)
            setVoicemailVisible(true);
        else
            setVoicemailVisible(false);

    }

    /**
     * Each call builds a new RemoveButtonListener bound to one entry and to the given manager.
     */
    final View.OnClickListener createCallLogClickListener(final CallLogEntry item, final CallLogManager manager) {
        return new RemoveButtonListener(this, manager, item);
    }

    /**
     * Fetches the entries for callLogLogin through callLogManager, which refreshContactViews must
     * have set. Each list is filtered down to callLogIds. Both adapters are created even when a
     * list is null, because onCallLogChanged later calls setEntries on them. Section visibility is
     * updated even without a contact.
     */
    private void loadCallLogs() {

        if (contact != null) {
            AppLog.debug("ContactInfoActivity: loading callLog");
            editCallLogButton.setVisibility(View.VISIBLE);

            incomingCallLogAdapter = new ContactCallLogRow(this, this);

            VippieApplication.getContactsSync();
            final String login = callLogLogin;

            AppLog.debug("Contact info get logs for: " + login);
            incomingEntries = callLogManager.getIncoming(login);
            if (incomingEntries != null) {

                incomingEntries = filterCallLogs(incomingEntries);
                incomingCallLogAdapter.setEntries(incomingEntries);
                incomingCallLogList.setAdapter(incomingCallLogAdapter);

            }

            outgoingCallLogAdapter = new ContactHistoryRow(this, this);

            outgoingEntries = callLogManager.getOutgoing(login);

            AppLog.debug("ContactInfoActivity: fetch outgoing mCallLog for: " + login);
            if (outgoingEntries != null) {
                outgoingEntries = filterCallLogs(outgoingEntries);
                outgoingCallLogAdapter.setEntries(outgoingEntries);
                outgoingCallLogList.setAdapter(outgoingCallLogAdapter);
            }
        }

        updateIncomingSection();
        updateOutgoingSection();

    }

    /**
     * Keeps the entries whose id is in callLogIds, in input order. With callLogIds {7, 9} and
     * input ids {5, 7, 9}, it returns the entries for 7 and 9. Input ids {5}, or an empty input,
     * return null. The buffer is sized by callLogIds, not by the input.
     */
    private CallLogEntry[] filterCallLogs(final CallLogEntry[] input) {

        final CallLogEntry[] arr = new CallLogEntry[callLogIds.length];
        if (input.length > 0) {
        int k = 0;
        for (int i = 0; i < input.length; i++)
            if (isCallLogId(input[i].getId())) {
                arr[k] = input[i];
                    k++;
            }
            if (k > 0) {
        final CallLogEntry[] ret = new CallLogEntry[k];
        for (int i = 0; i < ret.length; i++)
            ret[i] = arr[i];
        return ret;
            }
        }
        return null;
    }

    /**
     * Linear scan of callLogIds. The boxed id is unboxed for the comparison.
     */
    private boolean isCallLogId(final Long id) {
        boolean contains = false;
        for (int i = 0; i < callLogIds.length; i++)
            if (callLogIds[i] == id.longValue())
                return true;
        return contains;
    }

    private void loadVoicemail() {

        if (contact != null) {
            AppLog.debug("ContactInfoActivity: loading Voicemail");

            final SipContactsSync sipContacts = VippieApplication.getContactsSync();
            // Voicemail is looked up only for the first of the contact's numbers that contact sync
            // reports as a Vippie number.
            final String login = sipContacts.findFirstVippieNumber(contact.getPhoneNumbers());

            final ArrayList newlist = VoicemailList.findMessagesByCaller(login);

            voicemailList.setAdapter(new VoicemailListAdapter(this, R.layout.voicemail_list_row, newlist,
                    new VoicemailNoopListener(this)));
        }

        updateVoicemailSection();

    }

    /**
     * The order matters. setupNumbers creates numbersAdapter and the flow's adapter before
     * loadAvatar and refreshSipState read the current page and before attachNumberListener uses
     * the adapter. loadCallLogManager sets callLogManager before onResume calls loadCallLogs.
     * Nothing happens without a contact.
     */
    private void refreshContactViews() {

        if (contact != null) {
            titleView.setText(contact.getDisplayName());

            setupActionRow(showCallLog);
            setupNumbers(showCallLog);

            loadAvatar();

            refreshSipState();

            loadCallLogManager(showCallLog);
            setupViewSwitchListener();
            attachNumberListener();

            scrollToSelectedType();

            updateFavoriteButton(favoriteButton);
        }

    }

    private void loadCallLogManager(final boolean showCallLog) {
        callLogManager = VippieApplication.getCallLogManager();

        // The listener is added only in call-log mode, which matches the condition onPause uses to
        // remove it.
        if (showCallLog)
            callLogManager.addListener(this);

    }

    /**
     * The row shows only in call-log mode when both the login and display name are present. Logins
     * starting with "int" get the int_sms and int_call buttons. Others get free SMS, call and
     * video buttons.
     */
    private void setupActionRow(final boolean showCallLog) {
        if (showCallLog && callLogLogin != null && callLogDisplayName != null) {
            actionsRow.setVisibility(View.VISIBLE);
            if (!callLogLogin.startsWith("int")) {
                final ImageButton sms = (ImageButton) findViewById(R.id.freesms);
                final ImageButton call = (ImageButton) findViewById(R.id.freecall);
                final ImageButton vid = (ImageButton) findViewById(R.id.freevid);
                setupFreeActions(sms, call, vid, callLogLogin, callLogDisplayName);
            } else {
                final ImageButton sms = (ImageButton) findViewById(R.id.int_sms);
                final ImageButton call = (ImageButton) findViewById(R.id.int_call);
                setupInternalActions(sms, call, callLogLogin, callLogDisplayName);
            }
        } else {
            actionsRow.setVisibility(View.GONE);
        }
    }

    private void setupFreeActions(ImageButton sms, ImageButton call, ImageButton vid, String login, String dn) {
        // Both the login and the display name must be non-blank. Otherwise the buttons keep the
        // visibility set in the layout.
        if (!StringUtils.isBlank(login) && !StringUtils.isBlank(dn)) {

            sms.setOnClickListener(new SipChatClickListener(this, login, dn));
            sms.setVisibility(View.VISIBLE);

            call.setOnClickListener(new SipCallClickListener(this, login, dn));
            call.setVisibility(View.VISIBLE);

            vid.setOnClickListener(new SipVideoClickListener(this, login, dn));
            vid.setVisibility(View.VISIBLE);
        }
    }

    private void setupInternalActions(ImageButton sms, ImageButton call, String login, String dn) {
        // Only the login is checked here. The display name may be blank.
        if (!StringUtils.isBlank(login)) {

            sms.setOnClickListener(new ContactChatClickListener(this, login, dn));
            sms.setVisibility(View.VISIBLE);

            call.setOnClickListener(new SipDialClickListener(this, login, dn));
            call.setVisibility(View.VISIBLE);

        }
    }

    /**
     * A new adapter is built on each refresh. In call-log mode the flow is hidden and gets no
     * adapter, but numbersAdapter still exists for setListener and cacheRate.
     */
    @SuppressWarnings("unchecked")
    private void setupNumbers(final boolean showCallLog) {
        numbersAdapter = new ContactNumbersAdapter(this, contact.getPhoneNumbers());
        if (!showCallLog) {

            AppLog.error("ContactInfoActivity: contact has " + contact.getPhoneNumbers().size());
            numbersFlow.setAdapter(numbersAdapter);

        } else {
            numbersFlow.setVisibility(View.GONE);
        }
    }

    private void scrollToSelectedType() {
        numbersFlow.setSelection(selectedType);
    }

    private ContactInfoCallback createNumbersListener() {

        return new ContactInfoCallbacks(this);

    }

    /**
     * Refreshes the selected entry first, then posts its presence status and state to uiHandler,
     * then sets the status text.
     */
    final void refreshSipState() {
        refreshSip();
        refreshSipPresence();
        refreshPresence();
    }

    /**
     * Sends the contact id under "id". The chosen page index comes back as the "types" extra in
     * onActivityResult.
     */
    final void openNumberInfo() {
        final Intent intent = new Intent(this, NumberInfoActivityPopUp.class);
        intent.putExtra("id", contact.getContactId());
        startActivityForResult(intent, REQUEST_PICK_NUMBER_INFO);
    }

    /**
     * Reloads the avatar only when the changed SIP login equals the Vippie number of the page
     * currently shown.
     */
    final void onAvatarChanged(final String sipLogin) {
        final SipContactsSync sipContacts = VippieApplication.getContactsSync();

        final PhoneNumber currentEntry = getCurrentEntry();

        if (currentEntry != null && sipLogin.equals(sipContacts.getVippieNumber(currentEntry.getUri().getUsername()))) {
            AppLog.debug("ContactInfoActivity: new avatar is matching, loading for login: " + sipLogin);
            loadAvatar();
        }
    }

    /**
     * Takes the photo of the current page's number. avatarLoader is passed along with it, and the
     * result is applied by an AvatarUpdater run through uiHandler.
     */
    final void loadAvatar() {

        PhoneNumber contactData = getCurrentEntry();

        if (contactData != null) {

            AppLog.verbose("ContactInfoActivity load avatar for phone: " + contactData.getUri().getUsername());

            final Bitmap photo = VippieApplication.getContactsRepository().loadAvatarPhoto(contactData, avatarLoader);

            uiHandler.post(new AvatarUpdater(this, photo));

        }

    }

    /**
     * Builds a new listener on every call and keeps it in presenceListener. onResume, onPause and
     * onDestroy add and remove that same instance.
     */
    private void registerPresenceListener() {

        presenceListener = new ContactAvatarListener(this);
        VippieApplication.getAvatarUploader().addListener(presenceListener);

    }

    private void unregisterPresenceListener() {
        VippieApplication.getAvatarUploader().removeListener(presenceListener);
    }

    /**
     * Back first brings the hidden numbers list back, unless shouldFinish is set. Otherwise it
     * closes the screen.
     */
    private void handleBack() {
        if (numbersHidden) {
            if (shouldFinish)
                finish();
            else
                showNumbers();
        } else {
            finish();
        }

    }

    @Override
    public void onVippieContactChanged(String login) {
    }

    @Override
    public void onSyncFinished() {
    }

    @Override
    public void onRateChecked(RateInfo info) {
        AppLog.debug("ContactInfoActivity: rate onChechrate");
        // An empty rate string is ignored. Otherwise the rate is cached on the adapter before the
        // rows are rebound.
        if (!"".equals(info.rate)) {
            numbersAdapter.cacheRate(info);
            // The rows are bound again with the cached rate, posted to uiHandler.
            postRateUpdate();
        }
    }

    /**
     * Posts the current presence status, then asks uiHandler for a presence refresh and a call-log
     * refresh, in that order.
     */
    @Override
    public void onRegistrationChanged(SipUri sipUri, int status, String message) {

        refreshSipPresence();
        requestPresenceRefresh();
        requestCallLogRefresh();

    }

    @Override
    public void onRegistrationStarted() {
    }

    @Override
    public void onPresenceUpdate(SipUri sipUri, String status) {
    }

    @Override
    public void onRegistrationFailed() {
    }

    private void postRateUpdate() {
        if (uiHandler != null)
            uiHandler.post(new Runnable() {

                @Override
                public void run() {
                    numbersAdapter.notifyDataSetChanged();
                }
            });
    }

    /**
     * Re-reads both lists for callLogLogin. Only non-empty arrays are filtered, so an empty array
     * from the manager stays empty instead of becoming null. The screen closes when both lists end
     * up null, that is, when no listed call remains. Section visibility is not updated here.
     */
    @Override
    public void onCallLogChanged() {

        AppLog.debug("ContactInfoActivity: callog Changed!");
        incomingEntries = callLogManager.getIncoming(callLogLogin);

        if (incomingEntries != null) {
            AppLog.debug("ContactInfoActivity: setup incomingEntries");
            if (incomingEntries.length > 0)
                incomingEntries = filterCallLogs(incomingEntries);

        }

        incomingCallLogAdapter.setEntries(incomingEntries);

        outgoingEntries = callLogManager.getOutgoing(callLogLogin);

        if (outgoingEntries != null) {
            AppLog.debug("ContactInfoActivity: setup outgoingEntries");
            if (outgoingEntries.length > 0)
                outgoingEntries = filterCallLogs(outgoingEntries);

        }
        outgoingCallLogAdapter.setEntries(outgoingEntries);

        if (incomingEntries == null && outgoingEntries == null)
            finish();
        notifyAdapters();

    }

    private void notifyAdapters() {
        incomingCallLogAdapter.notifyDataSetChanged();
        outgoingCallLogAdapter.notifyDataSetChanged();
    }

    /**
     * Both adapters must be EditableCallLogAdapter instances for these casts. Editing is switched
     * on both lists together, then both are redrawn.
     */
    final void refreshCallLogAdapters() {
        ((EditableCallLogAdapter) incomingCallLogAdapter).toggleEditing();
        ((EditableCallLogAdapter) outgoingCallLogAdapter).toggleEditing();

        notifyAdapters();
    }

}
