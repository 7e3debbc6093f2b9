/*
 * Shows one message thread and sends text, typing state, attachments and locations to the thread's
 * address through the messaging service. onCreate binds the views and passes the launch intent to
 * onNewIntent, which sets messagesType, address, sipAddress and login and starts loading the
 * conversation. onResume registers the store, presence, XMPP, location and info listeners, and
 * onPause removes the same set. Those callbacks reach the UI as numbered messages on handler.
 * Attachments go through startActivityForResult, and each request code set by captureImage,
 * pickImage, captureVideo, recordAudio, cropImage, pickContact or openMap is handled in
 * onActivityResult, where images are cropped before upload. Reloads are serialized by refreshing
 * and refreshQueued, and list redraws are held back while listIdle is false; both pairs are
 * guarded by the activity's own lock.
 */
package net.weltedor.vaya.messages;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.camera.CropImageActivity;
import com.jalvatra.contacts.Contact;
import com.jalvatra.messaging.ChatMessage;
import com.jalvatra.messaging.MessageEventListener;
import com.jalvatra.sip.CpimMessageBuilder;
import com.jalvatra.sip.PresenceService;
import com.jalvatra.sip.PresenceStatus;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipMessage;
import com.jalvatra.sip.SipRegistrationListener;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import net.weltedor.vaya.BaseActivity;
import net.weltedor.vaya.DialerTabsActivity;
import net.weltedor.vaya.R;
import net.weltedor.vaya.ThemedActivity;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.contacts.ContactDetails;
import net.weltedor.vaya.contacts.ContactInfoActivity;
import net.weltedor.vaya.contacts.picker.ContactPickerFactory;
import net.weltedor.vaya.features.attachment.AttachmentListener;
import net.weltedor.vaya.features.attachment.AttachmentNames;
import net.weltedor.vaya.features.attachment.AudioRecordActivity;
import net.weltedor.vaya.features.geolocation.GeoLocationHelper;
import net.weltedor.vaya.features.geolocation.MapActivity;
import net.weltedor.vaya.messages.widget.EmotIconListener;
import net.weltedor.vaya.messages.widget.HorizontalEmotIconsPicker;
import net.weltedor.vaya.service.xmpp.XmppPresence;
import net.weltedor.vaya.service.xmpp.XmppUri;
import net.weltedor.vaya.sip.SipContactsSync;
import net.weltedor.vaya.sip.SipTypingListener;
import net.weltedor.vaya.util.AndroidSdk;
import net.weltedor.vaya.util.ContactsNotifier;
import net.weltedor.vaya.util.StringUtils;
import net.weltedor.vaya.widget.DefocusableEditText;
import net.weltedor.vaya.widget.MainButton;

import org.json.JSONArray;

public class MessagesActivity extends BaseActivity implements View.OnClickListener, MessageEventListener, AttachmentListener, EmotIconListener, SipTypingListener {
    /**
     * The activity itself, stored in onCreate and used for toasts, string lookups, the header and
     * the popups.
     */
    Context activityContext;
    /**
     * Read from the MESSAGES_TYPE extra with default 0. Value 0 selects the sip scheme, the SIP
     * hint and SipUri presence. Value 1 selects the xmpp scheme and XmppUri presence. Any other
     * value leaves toProtocolAddress returning the address unchanged and presence parsed as a
     * SipUri.
     */
    int messagesType;
    /**
     * Set in onCreate. This activity listens to it only between onResume and onPause, so
     * onMessageUpdated arrives only while the activity is resumed.
     */
    com.jalvatra.messaging.MessageEventRegistry messageStore;
    private net.weltedor.vaya.features.geolocation.GeoLocationHelper geoLocationHelper;
    /**
     * Last typing state sent to the peer. setTyping compares against it so that only changes go
     * out.
     */
    private boolean typing;
    /**
     * Background callbacks reach the UI through this handler. The shown code sends it what 1 for
     * updated messages, 2 for a list refresh, 3 for a presence state in arg1 and 5 for a status
     * text.
     */
    protected Handler handler = new MessagesHandler(this);
    /**
     * The helper objects below each hold a reference to this activity.
     */
    private final MessageSender messageSender = new MessageSender(this);
    private final MessageResender messageResender = new MessageResender(this);
    private final ContactLoader conversationLoader = new ContactLoader(this);
    private final net.weltedor.vaya.service.xmpp.XmppListener xmppListener = new MessagesXmppListener(this);
    private SipRegistrationListener sipPresenceListener = new MessagesPresenceListener(this);
    /**
     * Set by captureVideo only when AndroidSdk.isNexusDevice() is true. Request 5 then reads the
     * path from it instead of from the result data.
     */
    private Uri videoUri;
    /**
     * Output file handed to the crop activity. The cropped result is read back from the result
     * intent's data in request 6.
     */
    private Uri cropOutputUri;
    /**
     * Static, so every instance of this activity shares it. It carries the image URI from
     * captureImage, pickImage or a shared stream into cropImage, which runs later from
     * onActivityResult. The saved state keeps it for a process killed while the camera runs.
     */
    private static Uri attachmentUri;
    /**
     * Set to null in onDestroy once it has been detached from the list view.
     */
    private MessagesScrollListener scrollListener = new MessagesScrollListener(this);
    /**
     * Static, so isShown reports whether any instance is in the foreground, not a particular
     * one.
     */
    private static boolean resumed;
    /**
     * Created only by initIntentHandler, which request 6 calls when a streamed image arrives while
     * SIP is not registered.
     */
    private net.weltedor.vaya.util.IntentHandler intentHandler;
    /**
     * Launch intent from onCreate. onNewIntent does not replace it, so the deferred handling in
     * request 6 always works on the first intent.
     */
    private Intent startIntent;
    /**
     * Taken from the EXTRA_ATTACHMENT extra on each new intent. When true, the attachment menu
     * opens right away, and the audio and video buttons get the denied listener.
     */
    private boolean hasAttachmentExtra = false;
    private final net.weltedor.vaya.features.geolocation.GeoLocationListener locationListener = new MessagesLocationListener(this);
    /**
     * Set when an EXTRA_STREAM image arrives and never cleared in this class. Request 6 uses it to
     * choose between deferred intent handling and upload.
     */
    private boolean hasStreamAttachment = false;
    protected DefocusableEditText messageInput;
    protected MainButton addAttachButton;
    net.weltedor.vaya.messages.widget.MessagesListAdapter adapter;
    MainButton sendButton;

    /**
     * Address as it was given or typed, used as the display part of the SipUri values built here.
     * It is an empty string when there is no conversation.
     */
    String address;
    /**
     * Normalized form of address. Null means no conversation exists yet (hasAddress), and sending,
     * calling and typing notices all check it.
     */
    String sipAddress;
    /**
     * Cache for getPresenceUri. onNewIntent clears it.
     */
    private com.jalvatra.util.Uri cachedUri;
    private String title;
    /**
     * Account login for the thread. It may come from the intent, from the SMS lookup, or from
     * ensureConversation, and buildSipUri fills it from the resolved URI when it is empty.
     */
    String login;
    /**
     * Set when a conversation load starts and cleared through clearRefreshing. beginRefresh reads
     * it under the activity lock to decide whether to queue instead.
     */
    protected boolean refreshing;
    /**
     * Set when a list update is held back because listIdle is false; setListIdle(true) flushes
     * it.
     */
    private boolean pendingRefresh;
    /**
     * Set through setListIdle and starts as true in onCreate. While it is false,
     * updateListIfIdle(false) only records pendingRefresh.
     */
    private boolean listIdle;
    /**
     * Marks that beginRefresh was called during a running load, so that endQueuedRefresh starts
     * one more load.
     */
    private boolean refreshQueued;
    protected PopupWindow attachmentPopup;
    protected PopupWindow threadActionsPopup;
    /**
     * Picker created by pickContact and started with request 7. onActivityResult passes that
     * result back to it.
     */
    private net.weltedor.vaya.contacts.picker.ContactPickerCallback pendingResultHandler;
    /**
     * Set by onActivityResult for audio (type 1), video (type 2) and cropped images (type 3).
     * uploadAttachment reads its path, so it must already be set.
     */
    private PendingAttachment pendingAttachment;
    /**
     * Raw Vector of the thread's messages. markRead iterates it as ChatMessage elements, so it
     * must be non-null when markRead runs.
     */
    Vector messages;
    Contact contact;
    /**
     * Set by refreshTitle. When it is true, the options button toggles the recipient panel instead
     * of opening the thread actions.
     */
    private boolean noConversation;
    AttachmentDialog clearThreadDialog;
    private MainButton optionsButton;
    private net.weltedor.vaya.contacts.ContactInputPanel addressInput;
    View rootView;
    private RelativeLayout mainPanel;
    MessageHeader titleBar;
    private RelativeLayout titlePanel;
    private LinearLayout messageView;
    private TextView titleView;
    private ImageButton backButton;
    private MainButton emotToggleButton;
    private HorizontalEmotIconsPicker emotIconsPicker;
    /**
     * Both states enable their button according to the fields they watch. The send state always
     * watches messageInput, and refreshTitle adds or removes the recipient field for both.
     */
    private SendButtonState sendButtonState;
    private SendButtonState attachButtonState;

    /**
     * The three put...Extra helpers write the keys that onNewIntent reads: EXTRA_ADDRESS,
     * MESSAGES_TYPE and EXTRA_LOGIN.
     */
    public static void putAddressExtra(Intent intent, String address) {
        intent.putExtra("EXTRA_ADDRESS", address);
    }

    public static void putTypeExtra(Intent intent, int type) {
        intent.putExtra("MESSAGES_TYPE", type);
    }

    public static void putLoginExtra(Intent intent, String login) {
        intent.putExtra("EXTRA_LOGIN", login);
    }

    private void initIntentHandler(Intent intent) {
        // A null intent is ignored. Otherwise each call builds a new IntentHandler and replaces
        // the previous one.
        if (intent != null) {
            intentHandler = new net.weltedor.vaya.util.IntentHandler(this, new IntentHandlerCallback(this));
            intentHandler.handle(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. Views, titleBar, both button states and addressInput must exist
        // before onNewIntent runs, because onNewIntent sets the hint on addressInput and may call
        // refreshTitle.
        super.onCreate(savedInstanceState);
        setLayout();
        ThemedActivity.applyTheme(this);
        rootView = findViewById(R.id.messages_layout);
        // The window resizes for the soft keyboard and starts with the keyboard hidden. The title
        // tap in onClick and showKeyboard bring it up later.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        activityContext = this;
        startIntent = getIntent();

        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new MessagesCloseClickListener(this));
        messageStore = VippieApplication.getMessageStore();

        titleView = (TextView) findViewById(R.id.messages_message);
        titleView.setOnClickListener(this);

        titleBar = new MessageHeader(findViewById(R.id.activity_title_panel_messages), activityContext);
        messageView = (LinearLayout) findViewById(R.id.messages_message_view);

        sendButton = (MainButton) findViewById(R.id.btn_message_send);
        sendButton.setOnClickListener(this);

        addAttachButton = (MainButton) findViewById(R.id.activity_title_add_attach);
        addAttachButton.setOnClickListener(this);

        optionsButton = (MainButton) findViewById(R.id.activity_title_messages_options);
        optionsButton.setOnClickListener(this);

        messageInput = (DefocusableEditText) findViewById(R.id.edt_message_content);

        emotToggleButton = (MainButton) findViewById(R.id.btn_message_toggle_emot_icons_picker);
        emotToggleButton.setOnClickListener(this);
        emotToggleButton.setVisibility(View.VISIBLE);

        // updateEmotButton touches only emotToggleButton, so it can run before the picker view is
        // looked up.
        updateEmotButton(false);
        emotIconsPicker = (HorizontalEmotIconsPicker) findViewById(R.id.emot_icons_picker);
        emotIconsPicker.setEmotIconPickedListener(this);

        mainPanel = (RelativeLayout) findViewById(R.id.main_panel);
        titlePanel = (RelativeLayout) findViewById(R.id.activity_title_panel_messages);

        sendButtonState = new SendButtonState(sendButton);
        sendButtonState.watch(messageInput);

        // No field is watched yet. refreshTitle attaches the recipient field when no address is
        // set.
        attachButtonState = new SendButtonState(addAttachButton);

        adapter = createAdapter();
        setListAdapter(adapter);
        registerForContextMenu(getListView());
        // Starts idle so that the first list updates redraw at once.
        listIdle = true;
        getListView().setOnScrollListener(scrollListener);

        geoLocationHelper = VippieApplication.getGeoLocationHelper();

        addressInput = new net.weltedor.vaya.contacts.ContactInputPanel(this);

        // The system calls onNewIntent only for later intents, so the launch intent is passed in
        // by hand.
        onNewIntent(startIntent);
        VippieApplication.getContactObserver().register(this);

        registerFocusListeners();
        registerEditorListener();
        registerTouchListeners();
        // Runs after onNewIntent, so a saved draft and a saved emoticon picker state override what
        // the intent set up.
        restoreState(savedInstanceState);
        registerLayoutListener();
    }

    private void registerTouchListeners() {
        // Each view gets its own listener instance built by createTouchListener, which subclasses
        // may override.
        getListView().setOnTouchListener(createTouchListener());
        titlePanel.setOnTouchListener(createTouchListener());
        optionsButton.setOnTouchListener(createTouchListener());
    }

    protected View.OnTouchListener createTouchListener() {
        return new MessagesFocusTouchListener(this);
    }

    private void registerLayoutListener() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new MessagesLayoutListener(this));
    }

    private void handleStreamIntent(Intent intent) {
        // The URI is resolved through getAttachmentPath. An empty path falls back to the raw
        // stream URI. Cropping starts immediately, and its result returns as request 6.
        Uri extraIntentStream = intent.getParcelableExtra(Intent.EXTRA_STREAM);

        if (extraIntentStream != null) {
            hasStreamAttachment = true;
            String streamPath = getAttachmentPath(extraIntentStream);
            attachmentUri = StringUtils.isEmpty(streamPath) ? extraIntentStream : Uri.parse(streamPath);
            cropImage();

        }
    }

    private void restoreState(Bundle savedInstanceState) {
        // Null on a fresh start. A saved attachment URI is used only when the static field is
        // still null, so a value set in this process takes precedence.
        if (savedInstanceState != null) {
            boolean emotVisible = savedInstanceState.getBoolean("saved_emot_state", false);
            if (emotVisible) {
                setEmotPickerVisible(true);
            }
            String savedMsg = savedInstanceState.getString("saved_msg");
            if (!StringUtils.isEmpty(savedMsg)) {
                messageInput.setText(savedMsg);
            }
            if (attachmentUri == null) {
                attachmentUri = savedInstanceState.getParcelable("saved_attachment_uri");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the picker visibility, the draft text and the static attachmentUri under the keys
        // that restoreState reads.
        super.onSaveInstanceState(outState);
        outState.putBoolean("saved_emot_state", isEmotPickerVisible());
        outState.putString("saved_msg", messageInput.getText().toString());
        outState.putParcelable("saved_attachment_uri", attachmentUri);
    }

    protected net.weltedor.vaya.messages.widget.MessagesListAdapter createAdapter() {
        return new net.weltedor.vaya.messages.widget.MessagesListAdapter(this);
    }

    protected void setLayout() {
        setContentView(R.layout.messages);
    }

    private void registerEditorListener() {
        messageInput.setOnEditorActionListener(new MessagesSendEditorListener(this));
    }

    private void registerFocusListeners() {
        messageInput.setOnFocusChangeListener(new MessagesFocusChangeListener(this));
        messageInput.addTextChangedListener(new MessagesTextWatcher(this));
    }

    void setTyping(boolean value) {
        // Only a change sends anything. For example, the calls true, true, false send one start
        // and then one stop, because the second true finds typing already set.
        if (typing == false && value == true) {
            AppLog.debug("MessagesActivity: start typing");
            typing = value;
            sendTypingState(true);
        } else if (typing == true && value == false) {
            AppLog.debug("MessagesActivity: stop typing");
            typing = value;
            sendTypingState(false);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the emoticon picker. When the activity was opened by a share
        // intent, back goes to DialerTabsActivity with CLEAR_TOP and finishes this activity
        // instead of doing the default back action.
        if (isEmotPickerVisible()) {
            setEmotPickerVisible(false);
        } else {
            if (net.weltedor.vaya.util.IntentHandler.isShareIntent(getIntent())) {
                Intent intent = new Intent(this, DialerTabsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listeners registered here match the set that onPause removes.
        ContactsNotifier.clearNotifications(getApplicationContext());

        geoLocationHelper.addListener(locationListener);
        messageStore.addListener(this);
        VippieApplication.getMessagingService().addInfoListener(this);
        VippieApplication.getPresenceService().addListener(sipPresenceListener);
        VippieApplication.getXmppService().addListener(xmppListener);
        // Presence is requested again after ensureConversation, because that call can set
        // sipAddress from a typed recipient.
        updatePresence();
        loadContact();
        beginRefresh();
        applyPendingAddress();
        resumed = true;

        refreshTitle();
        ensureConversation();
        updatePresence();

    }

    private void applyPendingAddress() {
        // A login takes precedence over sipAddress as the active contact passed to
        // ContactsNotifier. onPause clears it.
        if (!StringUtils.isEmpty(login)) {
            ContactsNotifier.setActiveContact(login);

        } else if (sipAddress != null) {
            ContactsNotifier.setActiveContact(sipAddress);
        }
    }

    @Override
    protected void onPause() {
        // Listeners are removed before super.onPause, and resumed is cleared afterwards.
        // setTyping(false) sends a stop notice if a start was sent earlier.
        messageStore.removeListener(this);
        geoLocationHelper.removeListener(locationListener);
        VippieApplication.getMessagingService().removeInfoListener(this);
        VippieApplication.getPresenceService().removeListener(sipPresenceListener);
        VippieApplication.getXmppService().removeListener(xmppListener);
        super.onPause();
        resumed = false;
        ContactsNotifier.clearActiveContact();
        setTyping(false);
        titleBar.stopTypingIndicator();
    }

    public static boolean isShown() {
        // Reads the static flag, so the answer covers every instance.
        return resumed;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The popup is placed at a position computed from titlePanel when it is shown, so it is
        // dismissed when the configuration changes.
        if (attachmentPopup != null) {
            attachmentPopup.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        AppLog.debug("MessagesActivity: onDestroy");
        // Popups still showing are dismissed before the window goes away. The scroll listener is
        // detached and dropped, and the contact observer registration from onCreate is undone.
        dismissPopups();
        getListView().setOnScrollListener(null);
        scrollListener = null;
        VippieApplication.getContactObserver().unregister(this);
        super.onDestroy();
    }

    private void dismissPopups() {
        // Each popup is dismissed only if it was created and is currently showing.
        if (attachmentPopup != null && attachmentPopup.isShowing()) {
            attachmentPopup.dismiss();
        }
        if (threadActionsPopup != null && threadActionsPopup.isShowing()) {
            threadActionsPopup.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra gives type 0. Types other than 0 and 1 leave the hint and filter
        // unchanged.
        messagesType = intent.getIntExtra("MESSAGES_TYPE", 0);
        switch (messagesType) {
            case 0:
                addressInput.setHintResource(R.string.contacts_enter_sip_uri_hint);
                addressInput.setNumberTypesFilter(1);
                break;
            case 1:
                addressInput.setHintResource(R.string.contacts_enter_jid_uri_hint);
                addressInput.setNumberTypesFilter(2);
                break;
        }

        // Cleared so that getPresenceUri parses the address and type of the new intent.
        cachedUri = null;

        boolean isAnonymousReply = false;
        String address = intent.getStringExtra("EXTRA_ADDRESS");
        String login = intent.getStringExtra("EXTRA_LOGIN");
        // With no address and no login extra, the number comes from the intent data. For example,
        // data "smsto:123" gives "123". That number becomes this.address, is normalized, and is
        // looked up for a login.
        if (address == null && login == null) {
            address = extractSmsNumber(intent);
            if (address != null) {
                isAnonymousReply = true;
                this.address = address;
                address = SipContactsSync.normalizeNumber(address);
                login = VippieApplication.getContactsSync().getVippieNumber(address);
            }
        }

        /* check if login data is embedded in the intent */
        if (login == null) {
            this.login = null;
        } else {
            this.login = login;
        }

        // With no address, the activity switches to new-message mode. refreshTitle then shows the
        // recipient panel state.
        if (address == null) {
            this.address = "";
            this.sipAddress = null;
            this.title = null;
            refreshTitle();

        } else {
            // The incoming address is compared with the stored normalized sipAddress. When it
            // differs, the thread is reloaded; when it matches, title, contact and messages are
            // left as they are.
            if (!address.equals(sipAddress)) {
                AppLog.debug("MessagesActivity: Loading messages for addres: " + address);

                // For the SMS path, address was normalized above, so it is stored as is.
                // this.address already holds the raw number.
                if (isAnonymousReply) {
                    this.sipAddress = address;
                } else {
                    this.sipAddress = SipContactsSync.normalizeNumber(address);
                    this.address = address;

                }
                this.title = VippieApplication.getDisplayName(address);
                refreshTitle();
                loadContact();
                startConversationLoad(true);
            }
        }

        AppLog.info(String.format("MessagesActivity address: %s type: %d", this.sipAddress, this.messagesType));

        // Both run for every intent, after the address fields are set, so attachments go to the
        // new thread.
        handleStreamIntent(intent);
        handleAttachmentExtra(intent);
    }

    private void loadContact() {
        // The sip scheme is stripped before the repository lookup. A null sipAddress leaves
        // contact as it was.
        if (sipAddress != null) {
            contact = VippieApplication.getContactsRepository().getContactByNumber(SipAddressUtils.stripSipScheme(sipAddress), true);
        }
    }

    private String extractSmsNumber(Intent intent) {
        Uri uri = intent.getData();
        String number = null;
        if (uri != null) {
            // The scheme-specific part of the data URI. It returns null when the intent has no
            // data.
            number = uri.getSchemeSpecificPart();
            AppLog.debug("MessagesActivity handleSendSmsIntent number: " + number);
        }
        return number;
    }

    private void handleAttachmentExtra(Intent intent) {
        if (intent != null) {
            // Re-read on every intent, so a later intent without the extra clears the flag.
            hasAttachmentExtra = intent.getBooleanExtra("EXTRA_ATTACHMENT", false);
            if (hasAttachmentExtra) {
                showAttachmentMenuDelayed();
            }
        }
    }

    private void showAttachmentMenuDelayed() {
        // Posted to rootView so that the menu opens after the current call returns and not during
        // setup.
        rootView.post(new DelayedAttachmentMenu(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results other than RESULT_OK are dropped, and super is not called for them. The codes
        // match the starters: 0 recordAudio, 2 captureImage, 3 pickImage, 5 captureVideo, 6
        // cropImage, 7 pickContact, 8 openMap.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // AudioRecordActivity returns the file in the "path" extra. The file is sent
                    // with the current login.
                    String resultPath = intent.getStringExtra("path");
                    AppLog.debug("Message activity result code: " + requestCode + "data: " + resultPath);
                    pendingAttachment = new PendingAttachment(this, resultPath, 1);
                    AudioAttachTask attachTask = new AudioAttachTask(this);
                    attachTask.execute(new String[]{pendingAttachment.path, getCurrentLogin()});
                    break;
                case 2:
                    // captureImage had the camera write to attachmentUri. That field is static and
                    // saved in the instance state, so it still holds the file even if the process
                    // restarted.
                    AppLog.debug("Messages attachment path: " + attachmentUri.getPath());
                    cropImage();
                    break;
                case 3:
                    String galleryPath = getAttachmentPath(intent.getData());
                    attachmentUri = Uri.parse(toFileUri(galleryPath));
                    if (StringUtils.isEmpty(galleryPath)) {
                        attachmentUri = intent.getData();
                    }
                    AppLog.debug("Messages attachment path: " + attachmentUri.getPath());
                    cropImage();
                    break;
                case 5:
                    String path;
                    // With the special output URI set in captureVideo, the path comes from
                    // videoUri. Otherwise it is resolved from the result data.
                    if (AndroidSdk.isNexusDevice() && videoUri != null) {
                        path = videoUri.getPath();
                    } else {
                        path = getAttachmentPath(intent.getData());
                    }
                    AppLog.debug("Message activity result code: " + requestCode + "data: " + path);
                    pendingAttachment = new PendingAttachment(this, path, 2);
                    // An empty path shows an error toast and starts no upload.
                    if (!StringUtils.isEmpty(pendingAttachment.path)) {
                        VideoAttachTask videoTask = new VideoAttachTask(this);
                        videoTask.execute(new String[]{pendingAttachment.path, getCurrentLogin()});
                    } else {
                        Toast.makeText(activityContext, "Error getting attachment path", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6:
                    AppLog.debug("On crop from camera result");
                    // The crop result's data URI gives the file path. A streamed image that
                    // arrives while SIP is unregistered is handed to the start intent's handler
                    // instead of being uploaded.
                    Uri imgData = intent.getData();
                    pendingAttachment = new PendingAttachment(this, imgData.getPath(), 3);
                    if (hasStreamAttachment && !VippieApplication.isRegistered()) {
                        initIntentHandler(startIntent);
                    } else {
                        uploadAttachment();
                    }
                    break;
                case 7:
                    // Passed on only if pickContact created a handler in this instance.
                    if (pendingResultHandler != null) {
                        pendingResultHandler.handleResult(this, resultCode, intent);
                    }
                    break;
                case 8:
                    // MapActivity returns its markers and zoom level. They are turned into a JSON
                    // location and sent as a text message.
                    Bundle bundle = intent.getExtras();
                    List intentMarkers = (List) bundle.get("intent_markers");
                    float currentZoom = bundle.getFloat("intent_zoom");
                    JSONArray jsonLocation = GeoLocationHelper.toJsonLocation(intentMarkers, currentZoom);
                    sendLocation(jsonLocation);
                    break;
                default:
                    // Other codes go to the recipient panel only while no address is set. If the
                    // panel handles one, the typed recipient becomes the conversation and the
                    // method returns without calling super.
                    if (!hasAddress() && addressInput.handleActivityResult(requestCode, resultCode, intent)) {
                        ensureConversation();
                        refreshTitleBar();
                        return;
                    }
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private String toFileUri(String path) {
        return path.startsWith("file://") ? path : "file://" + path;
    }

    public Uri createVideoUri(int type) {
        Uri result = null;

        // Returns null when the directory cannot be created or when type is not 2. Otherwise the
        // file is named "VID_" plus a yyyyMMdd_HHmmss timestamp plus ".mp4", inside SMW_VIDEO
        // under the public Movies folder.
        if (Environment.getExternalStorageState() != null) {

            File dir =
                    new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "SMW_VIDEO");

            if (!dir.exists() && !dir.mkdirs()) {
                AppLog.debug("MessageAttachment failed to create directory");
            } else {
                // Create filename from timestamp
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

                if (type == 2) {
                    result =
                            Uri.fromFile(new File(dir.getPath() + File.separator + "VID_"
                                    + timeStamp + ".mp4"));
                }
            }
        }

        return result;

    }

    /**
     * Uploads the pending image attachment.
     */
    final void uploadAttachment() {
        // pendingAttachment must be set first, as onActivityResult does for request 6.
        UploadAttachmentTask pictureTask = new UploadAttachmentTask(MessagesActivity.this);
        pictureTask.execute(new String[]{pendingAttachment.path, getCurrentLogin()});
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The call key is consumed here, so it does nothing on this screen.
            case KeyEvent.KEYCODE_CALL: {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // A menuInfo that is not an adapter info is logged, and no menu is built.
        AdapterView.AdapterContextMenuInfo info;
        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            AppLog.error(e);
            return;
        }

        ChatMessage msg = ((net.weltedor.vaya.messages.widget.MessageItem) getListAdapter().getItem(info.position))
                .getMessage();

        menu.setHeaderTitle(title);
        // Item ids are call 0, resend 1, delete 2 and copy 4. Call appears only for message type
        // 0, resend and copy only for send status -1, and delete always.
        if (msg.getType() == 0) {
            menu.add(0, 0, 0, R.string.menu_call);
        }

        if (msg.getSendStatus() == -1) {
            menu.add(0, 1, 0, R.string.menu_resend);
            menu.add(0, 4, 0, R.string.menu_copy_to_clipboard);
        }
        menu.add(0, 2, 0, R.string.menu_delete);

    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        AdapterView.AdapterContextMenuInfo info;
        info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // A null menuInfo means the item did not come from the list's context menu, so the default
        // handling applies.
        if (info == null) {
            return super.onMenuItemSelected(featureId, item);
        } else {
            ChatMessage msg = ((net.weltedor.vaya.messages.widget.MessageItem) getListAdapter().getItem(info.position))
                    .getMessage();

            switch (item.getItemId()) {
                case 0:
                    AppLog.debug("MessagesActivity: ContextMenu: Call");
                    callMessage(msg);
                    return true;
                case 1:
                    AppLog.debug("MessagesActivity: ContextMenu: Resend");
                    resendMessage(msg);
                    return true;
                case 2:
                    AppLog.debug("MessagesActivity: ContextMenu: Delete");
                    deleteMessage(msg);
                    return true;
                case 4:
                    AppLog.debug("MessagesActivity: ContextMenu: Delete");
                    copyMessageText(msg);
                    return true;
            }
            return super.onMenuItemSelected(featureId, item);
        }
    }

    private void callMessage(ChatMessage msg) {
        // Calls the message's remote address through callAddress.
        callAddress(msg.getRemoteAddress());
    }

    void callAddress(String address) {
        // Does nothing without a conversation or with an empty address. The SipUri carries
        // this.address as its display part and is released after the call starts.
        if (sipAddress != null && !StringUtils.isEmpty(address)) {
            SipUri sipUri = SipUri.create(address, "", this.address, "");
            if (address.startsWith("int")) {
                VippieApplication.startCall(MessagesActivity.this, sipUri, 1);
            } else {
                VippieApplication.startCall(MessagesActivity.this, sipUri, 1);
            }
            sipUri.release();
        }
    }

    void dialAddress(String address, int callType) {
        // Addresses starting with "int" always use call type 1. Others use the callType passed in.
        if (sipAddress != null && !StringUtils.isEmpty(address)) {
            SipUri sipUri = SipUri.create(address, "", this.address, "");
            if (address.startsWith("int")) {
                VippieApplication.startCall(MessagesActivity.this, sipUri, 1);
            } else {
                VippieApplication.startCall(MessagesActivity.this, sipUri, callType);
            }
            sipUri.release();
        }
    }

    final void removeThread() {
        try {
            // The last adapter item supplies the message whose type selects the thread to delete.
            // Any exception is logged and not thrown.
            final ChatMessage msg =
                    ((net.weltedor.vaya.messages.widget.MessageItem) adapter.getItem(adapter.getCount() - 1)).getMessage();
            if (!StringUtils.isEmpty(sipAddress)) {
                VippieApplication.getMessageStore().deleteThread(msg.getType(), msg);
            }
        } catch (Exception e) {
            AppLog.error("MessagesActivity: error removing thread", e);
        }

    }

    void pickContact(String phoneNumber) {
        // A null number does nothing. Alphanumeric addresses get detail kind 6 and others kind 3,
        // and the picker's result returns as request 7.
        if (phoneNumber != null) {
            ContactDetails details = new ContactDetails();
            ContactDetails.update(
                    details,
                    phoneNumber,
                    SipContactsSync.isAlphaAddress(phoneNumber) ? 6 : 3);
            pendingResultHandler = ContactPickerFactory.create(details);
            pendingResultHandler.start(this, 7);
        }
    }

    protected void openContactInfo(Contact contact) {
        // The contact must be non-null. Only its id is passed to ContactInfoActivity.
        Intent intent = new Intent(this, ContactInfoActivity.class);
        intent.putExtra("EXTRA_CONTACT_ID", contact.getContactId());
        startActivity(intent);

    }

    private void resendMessage(ChatMessage message) {
        messageResender.resend(message);
    }

    @SuppressWarnings("deprecation")
    private void copyMessageText(ChatMessage message) {
        // The body is decoded with MessageTextCodec, the counterpart of the encoding applied in
        // sendTextMessage, so the clipboard receives readable text.
        ClipboardManager manager =
                (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        manager.setText(MessageTextCodec.decode(message.getBody()));
    }

    private void deleteMessage(ChatMessage message) {
        // Any store error is logged, and the list is left as it was.
        final long id = message.getId();
        try {
            VippieApplication.getMessageStore().deleteMessage(message.getType(), id);
        } catch (Exception e) {
            AppLog.error(e);
        }
    }

    private boolean hasAddress() {
        return sipAddress != null;
    }

    private void startConversationLoad(boolean showProgress) {
        // A login takes precedence. Otherwise sipAddress gets the scheme for messagesType; for
        // example, type 0 and "123" load withScheme("sip", "123"). With neither set, nothing
        // loads.
        if (!StringUtils.isEmpty(login)) {
            conversationLoader.load(login, showProgress);
        } else if (sipAddress != null) {
            final String protocolAddress = toProtocolAddress(sipAddress);
            conversationLoader.load(protocolAddress, showProgress);
        }
    }

    private void refreshTitle() {
        // With an address, the recipient panel is hidden, and both buttons stop watching the
        // recipient field. Without one, both buttons watch that field, so typing a recipient
        // changes their state.
        if (hasAddress()) {
            noConversation = false;
            titleBar.setTitle(title);
            titleBar.setContactInfoVisible(true);
            updateFeatureVisibility();
            sendButtonState.unwatch(addressInput.getRecipientField());
            attachButtonState.unwatch(addressInput.getRecipientField());
            addressInput.setPanelVisible(false);

            // attach button is shown for vippie numbers
            if (isVippie()) {
                addAttachButton.setVisibility(View.VISIBLE);
            }
        } else {
            noConversation = true;
            titleBar.setTitleRes(R.string.menu_new_msg);
            titleBar.setContactInfoVisible(false);
            titleBar.setVippieIndicatorVisible(false);

            sendButtonState.watch(addressInput.getRecipientField());
            attachButtonState.watch(addressInput.getRecipientField());

        }
    }

    private void refreshTitleBar() {
        // Unlike refreshTitle, this updates only the header and leaves the panel and button
        // watchers as they are.
        if (hasAddress()) {
            titleBar.setTitle(title);
            updateFeatureVisibility();
        } else {
            titleBar.setVippieIndicatorVisible(false);
        }
    }

    private void updateFeatureVisibility() {
        // The indicator shows only for a vippie number when the login does not start with "int".
        if (VippieApplication.getContactsSync().isVippieNumber(sipAddress) && !isInternal(login)) {
            titleBar.setVippieIndicatorVisible(true);
        } else {
            titleBar.setVippieIndicatorVisible(false);
        }
    }

    private boolean isInternal(String login) {
        // Reads the field login. A null login gives false.
        return this.login == null ? false : this.login.startsWith("int");
    }

    void loadMessages(int messagesType, String address, boolean showProgressMessage) {
        // The optional loading title appears before the loader thread starts. Each call starts a
        // new MessageLoaderThread.
        if (showProgressMessage) {
            setTitleResource(R.string.msg_loading);
        }
        MessageLoaderThread messageLoaderThread =
                new MessageLoaderThread(this, messagesType, address);
        messageLoaderThread.start();
    }

    final void beginRefresh() {
        // A call during a running load only sets refreshQueued. For example, if a load is running
        // and beginRefresh is called, refreshQueued becomes true; after clearRefreshing,
        // endQueuedRefresh calls beginRefresh, which starts one load and clears the queued flag.
        synchronized (this) {
            if (refreshing) {
                refreshQueued = true;
            } else {
                refreshing = true;
                refreshQueued = false;
                startConversationLoad(false);
            }
        }
    }

    final void endQueuedRefresh() {
        // clearRefreshing must run first. Otherwise the nested beginRefresh sees refreshing still
        // set and only queues again. The lock is re-entrant, so the nested call does not block.
        synchronized (this) {
            if (refreshQueued) {
                beginRefresh();
            }
        }
    }

    final void clearRefreshing() {
        synchronized (this) {
            refreshing = false;
        }
    }

    final void markRead() {
        // Only direction-0 messages that are not yet read are marked and written back. Messages
        // already read cost no store update.
        for (ChatMessage msg : (Vector<ChatMessage>) messages) {
            if (msg.getDirection() == 0 && !msg.isRead()) {
                msg.setRead(true);
                messageStore.updateMessage(msg);
            }
        }
    }

    protected void setListVisibility(int visibility) {
        getListView().setVisibility(visibility);
    }

    protected void setTitleVisibility(boolean enabled) {
        if (enabled) {
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    protected void setTitleText(String title) {
        // A null title hides both the message area and the title view. The text is still set.
        if (title == null) {
            setTitleVisibility(false);
            titleView.setVisibility(View.GONE);

        } else {
            setTitleVisibility(true);
            titleView.setVisibility(View.VISIBLE);
        }
        titleView.setText(title);

    }

    protected void setTitleResource(int resourceId) {
        // Resource 0 hides both views, and any other id shows them.
        if (resourceId == 0) {
            setTitleVisibility(false);
            titleView.setVisibility(View.GONE);
        } else {
            setTitleVisibility(true);
            titleView.setVisibility(View.VISIBLE);
        }
        titleView.setText(resourceId);
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            // Without an address, a typed recipient is taken first. The text is sent only when
            // canSend allows it, and the input is cleared only after sending.
            if (!hasAddress()) {
                ensureConversation();
                updatePresence();
            }
            final String content = messageInput.getText().toString();
            if (canSend()) {
                messageSender.send(content);
                clearInput();
            }

        } else if (v == addAttachButton) {
            if (!hasAddress()) {
                ensureConversation();
                updatePresence();
            }
            // The condition groups as (not vippie and no login) or internal. For example, a vippie
            // number with an "int" login still gets the not-vippie toast.
            if (hasAddress() && !"".equals(sipAddress)) {
                boolean internal = false;
                SipContactsSync contactsSync = VippieApplication.getContactsSync();
                if (!StringUtils.isEmpty(login)) {
                    internal = login.startsWith("int");
                }
                // Check if there is login available and check if the number is
                // vippie or not
                if (!contactsSync.isVippieNumber(sipAddress) && StringUtils.isEmpty(login) || internal) {
                    final String notVippieMessage =
                            String.format(
                                    getString(R.string.message_not_vippie),
                                    getString(R.string.app_name));
                    Toast.makeText(getApplicationContext(), notVippieMessage, Toast.LENGTH_LONG)
                            .show();
                } else {
                    hideKeyboard();
                    // Posted after hideKeyboard so that the popup opens on a later message-queue
                    // pass.
                    handler.post(new DelayedAttachmentMenu(this));
                }
            }

        } else if (v == optionsButton) {
            // In new-message mode this button toggles the recipient panel instead of opening the
            // thread actions.
            if (noConversation) {
                addressInput.setPanelVisible(!addressInput.isPanelVisible());
            } else {
                showThreadActions(activityContext, optionsButton);
            }
        } else if (v == emotToggleButton) {
            setEmotPickerVisible(!isEmotPickerVisible());
        } else if (v == titleView) {
            // Focus plus a synthetic ACTION_DOWN and ACTION_UP at 0,0 make the input behave as if
            // it were tapped.
            messageInput.requestFocus();
            messageInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
            messageInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        }
    }

    final boolean canSend() {
        // Either a SIP registration or an XMPP connection is enough. Without both, an error task
        // is posted to the handler and false is returned.
        boolean sipActive = VippieApplication.isRegistered();

        boolean xmppRegistered = VippieApplication.isXmppConnected();

        if (sipActive || xmppRegistered) {
            return true;
        } else {
            handler.post(new ConnectionErrorTask(this));
            return false;
        }
    }

    void setEmotPickerVisible(boolean visible) {
        // Picker visibility and the button's icon and colors change together. isEmotPickerVisible
        // reads the picker view itself.
        emotIconsPicker.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateEmotButton(visible);
    }

    private void updateEmotButton(boolean selected) {
        // The on icon and button_text_color are used when selected. The off icon and white are
        // used otherwise.
        final int emotIconId =
                selected ? R.drawable.ic_emot_picker_on : R.drawable.ic_emot_picker_off;
        final int colorId = selected ? R.color.button_text_color : R.color.white;
        emotToggleButton.setTextColor(getResources().getColor(colorId));
        emotToggleButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
                emotIconId), null, null);
    }

    final boolean isEmotPickerVisible() {
        return emotIconsPicker.getVisibility() == View.VISIBLE;
    }

    /**
     * Resolves the file path of a media content URI, or returns an empty string.
     */
    public String getAttachmentPath(Uri imageUri) {
        String attachmentPath = "";
        Cursor cursor = null;
        try {
            AppLog.debug("MessagesActivity: checking attachment path: " + imageUri);
            String[] proj = {MediaStore.Images.Media.DATA};
            // The cursor is released from activity management, so the finally block alone closes
            // it. A null column or any exception gives an empty string.
            cursor = managedQuery(imageUri, proj, null, null, null);
            stopManagingCursor(cursor);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            attachmentPath = cursor.isNull(column_index) ? "" : cursor.getString(column_index);
            AppLog.debug("MessagesActivity: checking attachment path resutl : " + attachmentPath);
        } catch (Exception e) {
            AppLog.error("MessagesActivity: error obtaining attachment path ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return attachmentPath;
    }

    private String toProtocolAddress(String address) {
        // Type 0 adds the sip scheme and type 1 the xmpp scheme. Other types return the address
        // unchanged.
        switch (messagesType) {
            case 0:
                return SipAddressUtils.withScheme("sip", address);
            case 1:
                return SipAddressUtils.withScheme("xmpp", address);
            default:
                return address;
        }

    }

    private void sendTypingState(boolean state) {
        // Skipped without an address or with an empty one. buildSipUri may set login as a side
        // effect. The body is an XML info document with typing_state start or stop, sent as
        // info/typing+xml.
        if (hasAddress() && !"".equals(sipAddress)) {
            SipUri tempSipUri = buildSipUri();
            // Typing info is not sent to internal addresses
            if (!tempSipUri.getAddress().startsWith("int")) {
                if (state) {
                    VippieApplication
                            .getMessagingService()
                            .sendInfo("<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><typing_state>start</typing_state></info>",
                            "info/typing+xml", null, tempSipUri);
                } else {
                    VippieApplication
                            .getMessagingService()
                            .sendInfo("<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><typing_state>stop</typing_state></info>",
                            "info/typing+xml", null, tempSipUri);
                }
            }

        }
    }

    boolean sendTextMessage(String text, String msgId) {
        boolean result = false;
        // Null or blank text returns false without sending.
        if (text != null && !text.trim().equals("")) {
            SipUri sipTo = buildSipUri();
            // The header and body are split. For addresses that do not start with "int", the body
            // is encoded and the header is put back in front. For "int" addresses, only the raw
            // body is sent and the header is dropped.
            String msgWithoutPayload = ChatMessage.extractHeader(text);
            text = ChatMessage.extractBody(text);
            // For non-internal recipients the body is encoded and the header prepended again
            if (!sipTo.getAddress().startsWith("int")) {
                text = MessageTextCodec.encode(text);
                text = ChatMessage.formatHeader(msgWithoutPayload) + text;
            }
            SipMessage sipMessage;
            // Format setting 1 wraps the text in CPIM, with a From taken from the SIP account or
            // null when there is none. Any other setting sends text/plain. The result is whatever
            // sendMessage returns.
            if (VippieApplication.getSettings().getMessageFormat() == 1) {
                AppLog.debug("Send message format: Message/CPIM");
                SipAccount acc = VippieApplication.getSipAccount();
                SipUri from = null;
                if (acc != null) {
                    from = new SipUri(acc.username, acc.domain, acc.displayName, "");
                }

                CpimMessageBuilder builder = new CpimMessageBuilder();
                sipMessage =
                        builder.build(sipTo, from, Calendar.getInstance().getTime(), text);
            } else {
                AppLog.debug("Send message format: Text/Plain");
                sipMessage = new SipMessage("text/plain", sipTo, null, text);
            }
            result = VippieApplication.getMessagingService().sendMessage(sipMessage, msgId);
        }
        return result;
    }

    final SipUri buildSipUri() {
        // Without a login, the address is resolved, and its username is stored in login, so later
        // calls and getCurrentLogin reuse it. With a login, that login becomes the user part,
        // keeping the address's domain and parameters. Both results go through prepareCallUri.
        SipUri tempSipUri = SipUri.create(sipAddress, "", address, "");
        SipUri mySipUri;
        if (StringUtils.isEmpty(login)) {
            mySipUri = VippieApplication.resolveUri(tempSipUri);
            login = mySipUri.getUsername();
        } else {
            mySipUri = SipUri.create(login, tempSipUri.getDomain(), address, tempSipUri.getParameters());
        }
        return VippieApplication.prepareCallUri(mySipUri);
    }

    /**
     * Returns the login if set, otherwise the vippie number of the current address.
     */
    String getCurrentLogin() {
        // Returns the stored login when one is set. Otherwise it asks contacts sync for the vippie
        // number of sipAddress.
        return !StringUtils.isEmpty(login) ? login : VippieApplication.getContactsSync().getVippieNumber(
                sipAddress);
    }

    /**
     * A null ext fails. Type 3 is always sent as text/plain, whatever the message format setting.
     * The payload follows attachmentInfo in the body.
     */
    final boolean sendAttachment(String ext, String msgId, int type, String mime,
            String attachmentInfo) {
        boolean result = false;
        if (ext == null) {
            result = false;
        } else {
            SipUri sipTo = buildSipUri();
            SipMessage sipMessage;
            // ext must be a decimal number, because Long.parseLong throws NumberFormatException
            // for anything else. The payload is built from that number, the type and the mime.
            String payload = AttachmentNames.buildPayload(Long.parseLong(ext), type, mime);

            if (type != 3
                    && VippieApplication.getSettings().getMessageFormat() == 1) {
                AppLog.debug("Send message format: Message/CPIM");
                SipAccount acc = VippieApplication.getSipAccount();
                SipUri from = null;
                if (acc != null) {
                    from = new SipUri(acc.username, acc.domain, acc.displayName, "");
                }

                CpimMessageBuilder builder = new CpimMessageBuilder();
                sipMessage =
                        builder.build(sipTo, from, Calendar.getInstance().getTime(), attachmentInfo + payload);
            } else {
                AppLog.debug("Send message format: Text/Plain");
                sipMessage = new SipMessage("text/plain", sipTo, null, attachmentInfo + payload);
            }

            result = VippieApplication.getMessagingService().sendMessage(sipMessage, msgId);
        }
        return result;
    }

    private boolean sendLocation(final JSONArray jsonLocation) {
        boolean result = false;
        try {
            // The JSON is Base64-encoded. The outgoing message supplies the header and message id.
            // Location is always sent as text/plain, whatever the format setting. An encoding
            // failure is logged and returns false.
            final String jsonLocationAsBase64 = GeoLocationHelper.encodeLocation(jsonLocation);
            final ChatMessage message =
                    MessageFactory.createOutgoing(address, jsonLocationAsBase64, getCurrentLogin(),
                    0, false, ChatMessage.currentTime());

            AppLog.debug("Sending location message in format: Text/Plain");
            final SipMessage sipMessage =
                    new SipMessage("text/plain", buildSipUri(), null, message.getHeader()
                    + jsonLocationAsBase64);
            result = VippieApplication.getMessagingService().sendMessage(sipMessage, message.getMessageId());
        } catch (UnsupportedEncodingException e) {
            AppLog.warn("MessageActivity cannot encode JSON location to base64");
        }

        return result;
    }

    /**
     * Takes the typed address, if any, as the conversation address.
     */
    private void ensureConversation() {
        // Blank recipient text leaves every field unchanged. getCurrentLogin runs after sipAddress
        // is set, so the login lookup uses the new number.
        final String typed = addressInput.getRecipientField().getText().toString();
        if (!typed.trim().equals("")) {
            address = typed;
            title = VippieApplication.getDisplayName(address);
            sipAddress = SipContactsSync.normalizeNumber(address);
            final String currentLogin = getCurrentLogin();
            if (!StringUtils.isEmpty(currentLogin)) {
                login = currentLogin;
            }
            loadContact();
            startConversationLoad(true);
            refreshTitle();
        }
    }

    /**
     * Clear the input text after sending a message.
     */
    final void clearInput() {
        // Called from onClick only after the message has been handed to messageSender.
        messageInput.setText("");
    }

    @Override
    public void onStateChanged(int state) {
        // States 0 and 1 start a reload through beginRefresh, which queues it if a load is already
        // running.
        if (state == 0 || state == 1) {
            beginRefresh();
        }
    }

    @Override
    public void onMessageUpdated(ChatMessage message) {
        // Only message types 0 and 1 are passed on, as what 1 with the message as obj, so the
        // handler does the UI work.
        if (message.getType() == 0
                || message.getType() == 1) {
            Message msg = handler.obtainMessage(1, message);
            handler.sendMessage(msg);
        }

    }

    /**
     * Computed once and cached. onNewIntent clears it, since the new intent may change sipAddress
     * or messagesType.
     */
    private com.jalvatra.util.Uri getPresenceUri() {
        if (cachedUri == null) {
            // Type 1 parses an XmppUri. Every other type parses a SipUri.
            switch (messagesType) {
                case 1:
                    cachedUri = XmppUri.parse(sipAddress);
                    break;
                case 0:
                default:
                    cachedUri = SipUri.parse(sipAddress);
                    break;
            }
        }
        return cachedUri;
    }

    final void updatePresence() {
        AppLog.debug("MessagesActivity update presence called");
        final com.jalvatra.util.Uri uri = getPresenceUri();
        // The two checks are independent, so an XMPP presence and a SIP presence can both be
        // posted. The results go to the handler as what 3.
        if (uri != null) {
            if ("xmpp".equals(uri.getScheme())) {
                updateXmppPresence((XmppUri) uri);
            }
            if (sipAddress != null && VippieApplication.getContactsSync().isVippieNumber(sipAddress)) {
                updateSipPresence(sipAddress);
            }
        }

    }

    private void updateSipPresence(String address) {
        AppLog.info("MessagesActivity :setSipPresence of " + address);
        final PresenceService presenceService = VippieApplication.getPresenceService();
        final SipContactsSync contactSynchronizer = VippieApplication.getContactsSync();
        // The address is mapped to its vippie number, and that number's domain is used in the
        // SipUri. The handler then receives the state as what 3 and the status text as what 5.
        if (address != null) {
            final String sipUri = contactSynchronizer.getVippieNumber(address);

            SipUri tempSipUri = SipUri.create(sipUri, SipAddressUtils.getDomain(sipUri), "", "");

            if (tempSipUri != null) {
                final PresenceStatus status = presenceService.getStatus(tempSipUri);
                AppLog.debug("Regualr Contact entry: sipuri: " + tempSipUri.toString()
                        + "presence status: " + status.getStatusMessage());
                final int presence = status.getState();
                final Message presenceMessage =
                        handler.obtainMessage(3, presence, 0);
                handler.sendMessage(presenceMessage);
                final Message statusMessage =
                        handler.obtainMessage(5,
                        status.getStatusMessage());
                handler.sendMessage(statusMessage);
            }
        }
    }

    private void updateXmppPresence(XmppUri uri) {
        // The roster mode is turned into a flag and sent as what 3, the same message the SIP path
        // uses, so the handler treats both alike.
        final int presenceFlag = XmppPresence.toPresenceFlag(
                VippieApplication.getXmppService().getRoster().getPresence(uri.getAddress()).getMode());
        final Message msg =
                handler.obtainMessage(3, presenceFlag, 0);
        handler.sendMessage(msg);
    }

    final void openMap() {
        // Opened with intent_markers set. Its result returns as request 8.
        Intent openMap = new Intent(MessagesActivity.this, MapActivity.class);
        openMap.putExtra("intent_markers", true);
        startActivityForResult(openMap, 8);
    }

    final void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every capture reuses the same file name in the external storage root. attachmentUri is
        // set before launch so that request 2 can crop it. With no camera app, the error is
        // printed and nothing starts.
        File file = new File(Environment.getExternalStorageDirectory(), "tmp_sms_img.jpg");
        attachmentUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, attachmentUri);
        try {
            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    final void pickImage() {
        // Picks from external images through a chooser, as request 3. EXTRA_LOCAL_ONLY is added
        // only on Honeycomb and later.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            intent.setType("image/*");
            if (AndroidSdk.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            }
            startActivityForResult(Intent.createChooser(intent, "Complete action using"), 3);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void cropImage() {
        // attachmentUri must already hold the image. Each crop writes to a new file name from
        // AttachmentNames.newFileName() under the attachments folder, and its result returns as
        // request 6.
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.setDataAndType(attachmentUri, "image/jpeg");
        addCropExtras(intent);
        intent.putExtra("scale", true);
        cropOutputUri = Uri.fromFile(new File("/sdcard/Vippie/attachments/", AttachmentNames.newFileName() + ".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        startActivityForResult(intent, 6);
    }

    protected void addCropExtras(Intent intent) {
        // The output is 800 by 600 at an 8:6 aspect, the same 4:3 ratio as 800/600. The method is
        // protected, so subclasses can change the crop.
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 600);
        intent.putExtra("aspectX", 8);
        intent.putExtra("aspectY", 6);
    }

    final void recordAudio() {
        // Records for at most 30 into a new .3gp file in the attachments folder. Request 0 reads
        // the saved path back from the "path" extra.
        Intent audioCaptureIntent = new Intent(getApplicationContext(), AudioRecordActivity.class);
        audioCaptureIntent.putExtra("durationLimit", 30);
        Uri outputPath = Uri.fromFile(new File("/sdcard/Vippie/attachments/", AttachmentNames.newFileName() + ".3gp"));
        audioCaptureIntent.putExtra("fileSavePath", outputPath.getPath());
        startActivityForResult(audioCaptureIntent, 0);
    }

    final void captureVideo() {
        // The MediaStore duration limit is 10 seconds. An output URI is set only when
        // isNexusDevice is true. Other devices report the file through the result data.
        Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (AndroidSdk.isNexusDevice()) {
            AppLog.debug("MessagesActivity: special case for google Nexus video capture");
            videoUri = createVideoUri(2);
            videoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        }
        videoCaptureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        startActivityForResult(videoCaptureIntent, 5);
    }

    void showSendError(String code) {
        // Only code "999" shows a toast. Other codes are ignored.
        if ("999".equals(code)) {
            Toast.makeText(activityContext, "Problem with memory during attachment send",
                    Toast.LENGTH_SHORT).show();
        }
    }

    synchronized void setListIdle(boolean value) {
        // Becoming idle applies a held update. For example, two updateListIfIdle(false) calls
        // while busy only set pendingRefresh, and setListIdle(true) then causes one
        // notifyDataSetChanged.
        listIdle = value;
        if (value && pendingRefresh) {
            updateListIfIdle(false);
        }
    }

    /**
     * overrideBusy forces the update. Otherwise, while listIdle is false, the update is only
     * recorded in pendingRefresh.
     */
    synchronized void updateListIfIdle(boolean overrideBusy) {
        // Uses the same lock as the refresh methods, so listIdle and pendingRefresh change
        // together.
        if (!overrideBusy && !listIdle) {
            pendingRefresh = true;
        } else {
            pendingRefresh = false;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onContactUpdated(Long contactId, int contactEntryCount) {
        // Sends what 2 to the handler rather than touching the list on the caller's thread.
        requestListRefresh();
    }

    private void requestListRefresh() {
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onEmotIconPicked(EmotIcon emotIcon) {
        AppLog.info("MessagesActivity onEmotIconPicked: " + emotIcon);
        // The smaller and larger selection ends are used because the start can exceed the end. For
        // example, a selection from 5 to 2 replaces 2 to 5 with the icon text and a trailing
        // space.
        int textViewSelStart = messageInput.getSelectionStart();
        int textViewSelEnd = messageInput.getSelectionEnd();
        String textToInsert = emotIcon.getText() + " ";
        messageInput.getText().replace(Math.min(textViewSelStart, textViewSelEnd),
                Math.max(textViewSelStart, textViewSelEnd), textToInsert, 0, textToInsert.length());

    }

    protected void showThreadActions(Context context, MainButton anchor) {
        // Each call builds a new popup, full width and bars_height tall. It is placed at x 0, with
        // y at the bottom of titlePanel's visible screen rectangle.
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.messages_thread_actions_popup, null);

        threadActionsPopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.bars_height));
        bindThreadActions(context, threadActionsPopup, layout, hasContact());
        styleWindow(threadActionsPopup);
        threadActionsPopup.setTouchInterceptor(new ThreadActionsTouchInterceptor(this));

        Rect rect = new Rect();
        titlePanel.getGlobalVisibleRect(rect);
        int imageX = 0;
        int imageY = rect.bottom;
        AppLog.debug("Contacts: clicked at x,y: " + imageX + " , " + imageY);
        threadActionsPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, imageX, imageY);
    }

    protected boolean hasContact() {
        // True only for a non-null contact whose id is not -1. The thread actions use it to choose
        // between the info and add buttons.
        return contact != null && contact.getContactId() != -1;
    }

    final void dismissThreadActions() {
        // threadActionsPopup must have been created by showThreadActions first.
        threadActionsPopup.dismiss();
    }

    private void bindThreadActions(Context context, PopupWindow popup, View view,
            boolean contactAdded) {
        MainButton call = (MainButton) view.findViewById(R.id.messages_thread_actions_call);
        MainButton video = (MainButton) view.findViewById(R.id.messages_thread_actions_video);
        MainButton info = (MainButton) view.findViewById(R.id.messages_thread_actions_info);
        MainButton add = (MainButton) view.findViewById(R.id.messages_thread_actions_add);
        MainButton clear = (MainButton) view.findViewById(R.id.messages_thread_actions_clear);

        call.setOnClickListener(new ThreadActionsCallListener(this));
        video.setOnClickListener(new ThreadActionsVideoListener(this));
        clear.setOnClickListener(new ThreadActionsClearListener(this));
        if (contactAdded) {
            add.setVisibility(View.GONE);
            info.setVisibility(View.VISIBLE);
            info.setOnClickListener(new ThreadActionsInfoListener(this));
        } else {
            info.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
            add.setOnClickListener(new ThreadActionsAddListener(this));
        }
    }

    protected void showClearThreadDialog() {
        // A new dialog is created each time and kept in clearThreadDialog so that its listener can
        // reach it.
        clearThreadDialog = new AttachmentDialog(this);
        clearThreadDialog.setActionListener(new MessagesDismissClickListener(this));
        clearThreadDialog.show();
    }

    protected void showAttachmentPopup(Context context, MainButton anchor) {
        // Built the same way as the thread actions popup, with its own touch interceptor and a
        // dismiss listener from the overridable createDismissListener.
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.messages_attachment_popup, null);
        attachmentPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.bars_height));
        bindAttachmentButtons(context, attachmentPopup, popupView);
        styleWindow(attachmentPopup);
        attachmentPopup.setTouchInterceptor(new MessagesOutsideTouchListener(this));
        attachmentPopup.setOnDismissListener(createDismissListener());

        Rect rect = new Rect();
        titlePanel.getGlobalVisibleRect(rect);
        int imageX = 0;
        int imageY = rect.bottom;
        AppLog.debug("Contacts: clicked at x,y: " + imageX + " , " + imageY);
        attachmentPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, imageX, imageY);

    }

    private void styleWindow(PopupWindow popup) {
        // The popup takes focus and closes on outside touches. A background drawable is set
        // alongside outside-touchable, because PopupWindow needs a background for outside touches
        // to dismiss it.
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setAnimationStyle(R.style.attachments_animation);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
    }

    protected PopupWindow.OnDismissListener createDismissListener() {
        return new MessagesPopupDismissListener(this);
    }

    protected void dismissAttachmentPopup() {
        attachmentPopup.dismiss();
    }

    protected boolean isVippie() {
        // Asks contacts sync whether sipAddress is a vippie number. refreshTitle uses this to show
        // the attach button.
        SipContactsSync sync = VippieApplication.getContactsSync();
        return sync.isVippieNumber(sipAddress);
    }

    private void bindAttachmentButtons(Context context, PopupWindow popup, View popupLayout) {
        MainButton gallery = (MainButton) popupLayout.findViewById(R.id.messages_attachment_gallery);

        MainButton audio = (MainButton) popupLayout.findViewById(R.id.messages_attachment_record_audio);

        MainButton photo = (MainButton) popupLayout.findViewById(R.id.messages_attachment_photo);
        MainButton video = (MainButton) popupLayout.findViewById(R.id.messages_attachment_record_video);

        MainButton location =
                (MainButton) popupLayout.findViewById(R.id.messages_attachment_send_locations);

        View locationSpacer =
                popupLayout.findViewById(R.id.messages_attachment_send_locations_spacer);

        // The location button and its spacer are always shown together.
        setVisibilityPair(location, locationSpacer, View.VISIBLE);
        location.setOnClickListener(new MessagesAttachClickListener(this));
        gallery.setOnClickListener(new MessagesGalleryClickListener(this));
        // When the activity was opened with the attachment extra, audio and video get the denied
        // listener. Photo, gallery and location work in both cases.
        if (!hasAttachmentExtra) {
            audio.setOnClickListener(new MessagesAudioClickListener(this));
            video.setOnClickListener(new MessagesVideoClickListener(this));
        } else {
            MessagesAttachDeniedListener deniedListener = new MessagesAttachDeniedListener(this);
            audio.setOnClickListener(deniedListener);
            video.setOnClickListener(deniedListener);
        }
        photo.setOnClickListener(new MessagesPhotoClickListener(this));

    }

    private void setVisibilityPair(MainButton button, View spacer, int vis) {
        // The button and its spacer always get the same visibility.
        button.setVisibility(vis);
        spacer.setVisibility(vis);
    }

    @Override
    public void onTyping(SipUri from, String body) {
        AppLog.debug("MessagesActivity: " + body);
        try {
            // The state is the text between the typing_state tags. For example, a body containing
            // "<typing_state>start</typing_state>" yields "start". A body without the tags makes
            // substring throw, which the catch below logs.
            int start = body.indexOf("<typing_state>");
            int end = body.indexOf("</typing_state>");
            String typingState = body.substring(start + "<typing_state>".length(), end);

            // Only a sender whose username matches sipAddress or login changes the header. Any
            // state other than "start" restores the plain title.
            if (from != null && (from.getUsername().equals(sipAddress) || from.getUsername().equals(login))) {
                if ("start".equals(typingState)) {
                    titleBar.setTitle(title + " " + activityContext.getString(R.string.message_typing));
                    titleBar.startTypingIndicator();
                } else {
                    titleBar.setTitle(title);
                    titleBar.stopTypingIndicator();
                }
            }
        } catch (Exception e) {
            AppLog.error("MessagesActivity: ", e);
        }
    }

    protected void showKeyboard() {
        try {
            // Asks the window to show the soft keyboard. A failure is logged and the keyboard
            // stays hidden.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } catch (Exception e) {
            AppLog.error("Problem showing keyboard, will not show", e);
        }
    }
}
