/*
 * Keeps every app-wide service in static fields, so screens reach them through static getters
 * without holding the Application object. onCreate stores the instance and the settings, which
 * must exist before initialize() runs, because countLaunch reads the settings and startServices
 * hands the instance to several services. startServices builds the service set once under the
 * initialized flag. It then wires the contacts sync into phone book changes, account events and
 * SIP manager events, starts SIP, and registers when a login is stored. shutdown clears the flag,
 * so the next initialize builds a fresh set. The call, messaging and display-name helpers pass
 * user names through resolveUri and prepareCallUri, which consult the contacts sync and the
 * settings' server.
 */
package net.weltedor.vaya;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.jalvatra.account.AccountCredentials;
import com.jalvatra.calllog.CallLogManager;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.IntentFactory;
import com.jalvatra.contacts.PhoneNumber;
import com.jalvatra.messaging.MessageEventRegistry;
import com.jalvatra.sip.PresenceService;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipMessageManager;
import com.jalvatra.sip.SipService;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;
import com.jalvatra.util.Uri;

import net.weltedor.vaya.contacts.ContactsRepository;
import net.weltedor.vaya.features.attachment.AttachmentManager;
import net.weltedor.vaya.features.attachment.ContactObserver;
import net.weltedor.vaya.features.avatar.AvatarUploader;
import net.weltedor.vaya.features.balance.BalanceSource;
import net.weltedor.vaya.features.balance.VippieBalance;
import net.weltedor.vaya.features.geolocation.GeoLocationHelper;
import net.weltedor.vaya.features.ratecheck.RateChecker;
import net.weltedor.vaya.features.ratecheck.VippieRateChecker;
import net.weltedor.vaya.dialer.IncomingCallListener;
import net.weltedor.vaya.features.reports.DefaultReportSender;
import net.weltedor.vaya.features.reports.RegistrationReportListener;
import net.weltedor.vaya.features.reports.ReportSender;
import net.weltedor.vaya.features.reports.ReportsManager;
import net.weltedor.vaya.messages.MessagesActivity;
import net.weltedor.vaya.service.xmpp.XmppService;
import net.weltedor.vaya.settings.AppSettings;
import net.weltedor.vaya.settings.SettingsStore;
import net.weltedor.vaya.sip.SipCallsManager;
import net.weltedor.vaya.sip.ContactsPushListener;
import net.weltedor.vaya.sip.SipContactsSync;
import net.weltedor.vaya.sip.SipManager;
import net.weltedor.vaya.util.AndroidSdk;
import net.weltedor.vaya.util.StringUtils;

/**
 * The application and the one place where the screens reach its services: settings, contacts and
 * their sync, SIP, messaging, presence and the account features. initialize() creates them on the
 * first start of the tabs.
 */
public class VippieApplication extends Application {

	/**
	 * Set in onCreate and null before then. getImei, showToast, startNativeCall and startServices
	 * all rely on onCreate having run.
	 */
	public static VippieApplication instance;

	/**
	 * Guards startServices. onCreate and shutdown clear it, so the services are rebuilt after
	 * either.
	 */
	private static boolean initialized;
	/**
	 * Set by markStarted and cleared in onCreate and shutdown; isStarted reports it.
	 */
	private static boolean started;
	private static boolean tabsStarted;
	private static boolean tabsVisible;
	private static boolean resetPending;
	private static boolean callmodeDialogShown;
	private static boolean grePriority;
	/**
	 * Holds the user part of the last URI passed to startCall; resetState puts it back to empty.
	 */
	private static String lastNumber = "";

	private static AppSettings settings;
	/**
	 * This and the service fields below stay null until startServices runs, so their getters
	 * return null before initialize() or register(). shutdown does not clear them, so they keep
	 * the stopped instances until startServices replaces them.
	 */
	private static SipContactsSync contactsSync;
	private static SipService sipService;
	private static SipManager sipManager;
	private static PresenceService presenceService;
	private static SipMessageManager messagingService;
	private static MessageEventRegistry messageStore;
	private static AvatarUploader avatarUploader;
	private static BalanceSource balanceSource;
	private static RateChecker rateChecker;
	private static ReportSender reportSender;
	private static GeoLocationHelper geoLocationHelper;
	private static CallLogManager callLogManager;
	private static IntentFactory intentFactory;
	private static ContactObserver contactObserver;
	private static XmppService xmppService;
	private static AttachmentManager attachmentManager;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The settings are created here rather than in startServices because initialize() reads
		// them in countLaunch before the services exist.
		settings = new AppSettings(this);
		// A new process: its services are created anew by initialize().
		initialized = false;
		started = false;
	}

	public static VippieApplication getInstance() {
		return instance;
	}

	/**
	 * Creates the services once, counts the launch, connects the contacts sync to the phone book
	 * and to SIP registration, and starts SIP. Later calls only count the launch.
	 */
	public static synchronized void initialize() {
		// The count runs on every call, before the once-only guard in startServices. For example,
		// three initialize() calls add 3 to launch_counter but build the services once.
		countLaunch();
		startServices();
	}

	/**
	 * Synchronized on the class, as initialize is, so two threads cannot both pass the initialized
	 * check and build two service sets.
	 */
	private static synchronized void startServices() {
		if (initialized) {
			return;
		}
		// The flag is set before anything is built, so a call that re-enters from one of the
		// constructors or listeners below returns at once instead of building a second set.
		initialized = true;
		AppLog.debug("VippieApplication.initialize");

		sipService = new SipService();
		sipManager = new SipManager(sipService);
		presenceService = new PresenceService();
		messagingService = new SipMessageManager();
		messageStore = new MessageEventRegistry();
		callLogManager = new CallLogManager();
		avatarUploader = new AvatarUploader();
		balanceSource = new VippieBalance();
		rateChecker = new VippieRateChecker();
		reportSender = new DefaultReportSender();
		geoLocationHelper = new GeoLocationHelper(instance);
		xmppService = new XmppService();
		attachmentManager = new AttachmentManager();
		intentFactory = new IntentFactory();
		contactObserver = new ContactObserver();
		// The observer is added to the repository singleton, so phone book changes reach it from
		// here on.
		getContactsRepository().addListener(contactObserver);

		// The sync is fed by three sources: the phone book through registerContactsListener, the
		// SIP account through addListener, and the SIP manager through ContactsPushListener.
		contactsSync = new SipContactsSync(instance);
		contactsSync.registerContactsListener();
		sipService.getAccount().addListener(contactsSync);
		sipManager.addListener(new ContactsPushListener(contactsSync));
		sipService.addCallListener(new IncomingCallListener());
		// Registration events from the manager also reach a new ReportsManager through this
		// listener.
		sipManager.addListener(new RegistrationReportListener(new ReportsManager()));

		// All listeners are attached before the service starts, so events raised by the start
		// reach them.
		sipService.start(instance);
		// With no stored login, SIP is started but no registration is requested.
		if (!StringUtils.isEmpty(settings.getLogin())) {
			register();
		}
	}

	/**
	 * launch_counter counts the starts of the tabs; key_first_launch_date holds the epoch
	 * milliseconds of the first one.
	 */
	private static void countLaunch() {
		SettingsStore s = getSettings();
		// Reads, increments and writes back the same entry, so a stored 4 becomes 5. save() below
		// persists it together with the first-launch date.
		s.getEntry("launch_counter").setValue(s.getEntry("launch_counter").getInt() + 1);
		// Written only while the entry is empty, so it keeps the time of the first counted launch
		// on later ones.
		if (StringUtils.isEmpty(s.getEntry("key_first_launch_date").getString())) {
			s.getEntry("key_first_launch_date").setValue(String.valueOf(System.currentTimeMillis()));
		}
		s.save();
	}

	public static AppSettings getSettings() {
		return settings;
	}

	public static AccountCredentials getAccountCredentials() {
		return settings;
	}

	public static ContactsRepository getContactsRepository() {
		return ContactsRepository.getInstance();
	}

	public static SipContactsSync getContactsSync() {
		return contactsSync;
	}

	public static SipService getSipService() {
		return sipService;
	}

	public static SipManager getSipManager() {
		return sipManager;
	}

	public static SipAccount getSipAccount() {
		// Dereferences sipService, so calling this before startServices throws a
		// NullPointerException.
		return sipService.getAccount();
	}

	public static PresenceService getPresenceService() {
		return presenceService;
	}

	public static SipMessageManager getMessagingService() {
		return messagingService;
	}

	public static MessageEventRegistry getMessageStore() {
		return messageStore;
	}

	public static AvatarUploader getAvatarUploader() {
		return avatarUploader;
	}

	public static BalanceSource getBalanceSource() {
		return balanceSource;
	}

	public static RateChecker getRateChecker() {
		return rateChecker;
	}

	public static ReportSender getReportSender() {
		return reportSender;
	}

	public static GeoLocationHelper getGeoLocationHelper() {
		return geoLocationHelper;
	}

	public static IntentFactory getIntentFactory() {
		return intentFactory;
	}

	public static ContactObserver getContactObserver() {
		return contactObserver;
	}

	public static CallLogManager getCallLogManager() {
		return callLogManager;
	}

	public static XmppService getXmppService() {
		return xmppService;
	}

	public static AttachmentManager getAttachmentManager() {
		return attachmentManager;
	}

	public static boolean isRegistered() {
		// The null check lets callers ask before initialize(); the answer is false then.
		return sipService != null && sipService.isRegistered();
	}

	/**
	 * Asks for a SIP registration unless one is in place or under way.
	 */
	public static void register() {
		// The flag is checked without the class lock; startServices takes the lock and checks it
		// again.
		if (!initialized) {
			// Starting the services registers the stored account.
			startServices();
			return;
		}
		if (!sipService.isRegistered() && !sipService.isRegistering()) {
			sipService.register();
		}
	}

	public static void unregister() {
		// Any exception is logged and swallowed, so shutdown still goes on to stop SIP. Called
		// before startServices, the null service's NullPointerException ends up in the same catch.
		try {
			sipService.unregister();
		} catch (Exception e) {
			AppLog.error("VippieApplication unregister error", e);
		}
	}

	/**
	 * True once the first start's RegistrationTask has run.
	 */
	public static boolean isStarted() {
		return started;
	}

	static void markStarted() {
		started = true;
	}

	/**
	 * Unregisters and stops SIP; the calling screen finishes itself.
	 */
	public static void shutdown() {
		AppLog.info("VippieApplication.shutdown");
		// Null only when no service set was ever built in this process, so there is nothing to
		// stop.
		if (sipService != null) {
			unregister();
			sipService.stop();
		}
		// The next start of the tabs creates and starts the services again.
		initialized = false;
		started = false;
	}

	public static boolean isXmppConnected() {
		// Always false, whatever xmppService holds.
		return false;
	}

	/**
	 * The version name of the installed app, e.g. "1.2.0".
	 */
	public static String getDeviceVersion() {
		return AndroidSdk.getVersionName();
	}

	/**
	 * The device id of the phone, or null when it can't be read.
	 */
	public static String getImei() {
		try {
			// getDeviceId can throw, for example a SecurityException without the phone-state
			// permission. The catch turns any failure into null, and BaseActivationHandler then
			// uses Build.SERIAL instead.
			TelephonyManager telephony = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
			return telephony.getDeviceId();
		} catch (Exception e) {
			AppLog.warn("VippieApplication getImei: " + e);
			return null;
		}
	}

	/**
	 * Called before the contact menu offers Edit and Delete; editing is always allowed.
	 */
	public static void checkContactEditing() {
	}

	public static String getLastNumber() {
		return lastNumber;
	}

	public static boolean isResetPending() {
		return resetPending;
	}

	public static void resetState() {
		resetPending = false;
		lastNumber = "";
	}

	public static void setTabsStarted(boolean value) {
		tabsStarted = value;
	}

	public static void setTabsVisible(boolean value) {
		tabsVisible = value;
	}

	public static void onActivityPaused() {
		tabsVisible = false;
	}

	public static void onCallmodeDialogClosed() {
		callmodeDialogShown = false;
	}

	public static void enableGrePriority() {
		grePriority = true;
	}

	public static void disableGrePriority() {
		grePriority = false;
	}

	public static boolean isCustomSipUsernameEnabled() {
		return false;
	}

	/**
	 * Starts a call through SIP: type 1 voice, 2 video. The dialed user is kept for the dialpad.
	 */
	public static void startCall(Context context, Uri uri, int type) {
		// Rebuilds the generic URI's four parts as a SipUri, then adds the server domain if it has
		// none. For example, user 123 with an empty domain gets settings.getServer() as its
		// domain.
		SipUri target = prepareCallUri(SipUri.create(uri.getUsername(), uri.getDomain(), uri.getDisplayName(), uri.getParameters()));
		// Stored before makeCall runs, so the number is kept even if the call attempt throws.
		lastNumber = uri.getUsername();
		AppLog.info("VippieApplication.startCall " + target + " type " + type);
		sipService.makeCall(target, type);
		// The calls screen is opened from the caller's context after the call has been requested.
		context.startActivity(SipCallsManager.getCallsIntent());
	}

	/**
	 * Opens the conversation with the URI's user. Mode 2 writes to the number outside the app
	 * (the "int" form), mode 1 to the user itself.
	 */
	public static void openMessaging(Context context, Uri uri, int mode) {
		String address = uri.getUsername();
		// The prefix is added at most once: 555 becomes int555, and int555 stays int555. Any mode
		// other than 2 leaves the address unchanged.
		if (mode == 2 && !address.startsWith("int")) {
			address = "int" + address;
		}
		Intent intent = new Intent(context, MessagesActivity.class);
		MessagesActivity.putAddressExtra(intent, address);
		MessagesActivity.putTypeExtra(intent, 0);
		// A context that is not an activity has no task to start into, so Android requires
		// FLAG_ACTIVITY_NEW_TASK there.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Action 1 calls the contact's first number, action 2 opens a conversation with it.
	 */
	public static void startContactAction(Context context, Contact contact, int action) {
		// A null contact, or one without numbers, starts neither action.
		if (contact == null || contact.getPhoneNumbers().isEmpty()) {
			return;
		}
		// Only the first number is used, even when a later number belongs to an app user.
		PhoneNumber phone = contact.getPhoneNumbers().getFirst();
		String number = SipContactsSync.normalizeNumber(phone.getUri().getUsername());
		// The domain starts empty; startCall later fills in the server through prepareCallUri,
		// while openMessaging uses only the username.
		SipUri uri = resolveUri(SipUri.create(number, "", contact.getDisplayName(), ""));
		// Any action other than 1 or 2 does nothing.
		if (action == 1) {
			startCall(context, uri, SipCall.TYPE_AUDIO);
		} else if (action == 2) {
			// Mode 1 uses the resolved user as it is, without the int prefix.
			openMessaging(context, uri, 1);
		}
	}

	/**
	 * Maps a number (also in its "int" form) to the login of the app user who owns it; other
	 * URIs are returned as they are.
	 */
	public static SipUri resolveUri(SipUri uri) {
		String user = uri.getUsername();
		// Strips one leading int so both forms look up the same number: int555 and 555 both look
		// up 555.
		String number = user.startsWith("int") ? user.substring(3) : user;
		// Without a contacts sync, that is before startServices, the URI comes back unchanged.
		if (contactsSync != null && contactsSync.isVippieNumber(number)) {
			String login = contactsSync.getVippieNumber(number);
			// A number known as an app user's number but with an empty login also falls through to
			// the original URI.
			if (!StringUtils.isEmpty(login)) {
				return SipUri.create(login, uri.getDomain(), uri.getDisplayName(), uri.getParameters());
			}
		}
		return uri;
	}

	/**
	 * Adds the SIP server's domain when the URI has none.
	 */
	public static SipUri prepareCallUri(SipUri uri) {
		// A URI that already has a domain is returned as the same object; only an empty domain is
		// replaced.
		if (!StringUtils.isEmpty(uri.getDomain())) {
			return uri;
		}
		return SipUri.create(uri.getUsername(), settings.getServer(), uri.getDisplayName(), uri.getParameters());
	}

	/**
	 * The name of the contact who has this number or login, else the number itself.
	 */
	public static String getDisplayName(String address) {
		if (address == null) {
			return "";
		}
		// Strips a scheme and a host: the text after the first colon is taken first, then cut at
		// the first @. For example, sip:555@host becomes 555.
		String number = address;
		int colon = number.indexOf(':');
		if (colon >= 0) {
			number = number.substring(colon + 1);
		}
		int at = number.indexOf('@');
		if (at >= 0) {
			number = number.substring(0, at);
		}
		// The first lookup treats the address as a phone number.
		Contact contact = getContactsRepository().getContactByNumber(number, true);
		// If that fails, the address is taken as an app login and mapped back to its phone number
		// for a second lookup. Before startServices, only the first lookup runs.
		if (contact == null && contactsSync != null) {
			String phone = contactsSync.getPhoneNumberForVippie(number);
			if (!StringUtils.isEmpty(phone)) {
				contact = getContactsRepository().getContactByNumber(phone, true);
			}
		}
		// When no contact is found, the stripped number is returned, not the original address.
		return getDisplayName(contact, number);
	}

	/**
	 * The contact's name, or the given default when there is no contact or no name.
	 */
	public static String getDisplayName(Contact contact, String defaultName) {
		if (contact != null && !StringUtils.isEmpty(contact.getDisplayName())) {
			return contact.getDisplayName();
		}
		return defaultName;
	}

	/**
	 * Shows a short message from any thread.
	 */
	public static void showToast(String message) {
		// A Toast needs a looper thread, and posting to the main looper satisfies that whatever
		// thread calls. The toast appears after this method returns.
		new Handler(Looper.getMainLooper()).post(new ToastRunnable(instance, message));
	}

	/**
	 * Calls the number through the phone's own dialer.
	 */
	public static void startNativeCall(String number) {
		// ACTION_CALL dials at once without confirmation and needs the CALL_PHONE permission. The
		// application context is not an activity, so NEW_TASK is required.
		Intent intent = new Intent(Intent.ACTION_CALL, android.net.Uri.fromParts("tel", number, null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		instance.startActivity(intent);
	}

	public static void showChoiceDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
	}

	/**
	 * Shows a toast on the main thread.
	 */
	static final class ToastRunnable implements Runnable {
		/**
		 * Receives the Application instance from showToast, not an activity.
		 */
		final Context context;
		final String message;

		ToastRunnable(Context context, String message) {
			this.context = context;
			this.message = message;
		}

		@Override
		public void run() {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
