/*
 * Drives a single SIP account on PJSIPWrapper through static state. init reads AppSettings,
 * installs PJSIPEventBroadcaster, and pushes proxy, STUN, ICE, TURN, user agent, security and
 * echo-cancellation settings into the wrapper. Only after that does it call PJSIPWrapper.init, the
 * video engine init and PJSIPWrapper.main, and it sets initialized only when both wrapper calls
 * return 0. register stores the account fields that buildFromUri later reads, and keeps the new id
 * in accountId. Calls, messages and presence use that id, and addTransportParam appends a
 * transport suffix based on the mode stored by init. release removes every wrapper account and
 * clears the listener.
 */
package net.weltedor.vaya.service.sip;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalvatra.modes.SecurityModes;
import com.jalvatra.modes.TransportModes;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.util.AppLog;
import com.jalvatra.webrtc.VideoEngineWrapperJNI;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.registration.DeviceId;
import net.weltedor.vaya.settings.AppSettings;
import net.weltedor.vaya.util.AndroidSdk;

/**
 * Static front for PJSIPWrapper that keeps a single account and the stack state. Most calls log a
 * warning and do nothing until init has succeeded. They throw SipException when the wrapper
 * returns a nonzero status or a negative id.
 */
public class PJSIPManager {

	/**
	 * Used for broadcasts, the user agent string and the certificate path, so it must be set
	 * before init.
	 */
	protected static Context context;

	/**
	 * Package-private so the broadcaster can write each registration callback into it.
	 * registerAccount resets it to -1.
	 */
	static int registrationState;

	private static String username;

	private static String domain;

	private static String displayName;

	private static String authUsername;

	/**
	 * Port 5060 and port 0 are both left out of the From URI, and register forces 0 when the route
	 * type is 1.
	 */
	private static int port;

	/**
	 * Read by addTransportParam. It stays 0 until init runs, and any mode other than 1 or 2 adds
	 * no suffix.
	 */
	private static int transport;

	/**
	 * A value of -1 means no account. makeCall throws and getRegistrationState returns 0 while it
	 * is negative, and a failed register leaves the wrapper's negative id here.
	 */
	private static int accountId = -1;

	/**
	 * Becomes true only at the end of a fully successful init, and release clears it before
	 * calling into the wrapper.
	 */
	private static boolean initialized = false;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static int createWrapper() {
		return PJSIPWrapper.create();
	}

	/**
	 * ctx goes only to PJSIPWrapper.init. The static context must already be set through
	 * setContext, because configureUserAgent and configureSecurity read it.
	 */
	public synchronized static void init(Context ctx) throws SipException {
		AppSettings appSettings = VippieApplication.getSettings();

		int transport = appSettings.getTransportMode();
		AppLog.info("SipService: Transport mode: " + TransportModes.name(transport));
		// Stored before configure runs, because configureOutboundProxy calls addTransportParam,
		// which reads this field.
		PJSIPManager.transport = transport;

		boolean useSystemPortRange = appSettings.useSystemPortRange();

		boolean isPriorityOnGRE = appSettings.isPriorityOnGre();
		if (isPriorityOnGRE) {
			VippieApplication.enableGrePriority();
		} else {
			VippieApplication.disableGrePriority();
		}

		String srvRecordsDomain = null;

		AppLog.debug("PJSIPManager.init: transport=" + TransportModes.name(transport) + " ,srvRecordsDomain="
				+ srvRecordsDomain);

		// The listener is installed before the wrapper starts and is removed only in release,
		// including when init fails below.
		PJSIPWrapper.setListener(new PJSIPEventBroadcaster());

		// All configuration setters run before PJSIPWrapper.init and main are called.
		configure(appSettings);

		int status = PJSIPWrapper.init(ctx, transport, srvRecordsDomain, useSystemPortRange, isPriorityOnGRE, true);
		
		// On either failure initialized stays false, so every guarded method keeps returning
		// early, and a later init repeats the whole sequence.
		if (status != 0) {
			throw new SipException("PJSIPWrapper.init: " + status);
		}

		// The video engine is initialised between the wrapper's init and main calls.
		VideoEngineWrapperJNI.getInstance().init();
		status = PJSIPWrapper.main();
		if (status != 0) {
			throw new SipException("PJSIPWrapper.main(): " + status);
		}

		initialized = true;
	}

	private static void configure(AppSettings appSettings) {
		configureTransport(appSettings);
		configureUserAgent();
		configureSecurity(appSettings);
		PJSIPWrapper.setAEC(appSettings.getEchoCancellation(), 0);
	}

	private static void configureTransport(AppSettings appSettings) {
		configureOutboundProxy(appSettings);
		configureStunServer(appSettings);
		configureIce(appSettings);
		configureTurnServer(appSettings);
	}

	private static void configureOutboundProxy(AppSettings appSettings) {
		String proxy = appSettings.getOutboundProxy();
		// Only a non-empty proxy without the "sip:" prefix gets the prefix and the transport
		// suffix. For example, "proxy.example.com" with transport 2 becomes
		// "sip:proxy.example.com;lr;transport=tls". A proxy that already starts with "sip:" is
		// passed on unchanged, and a null or empty proxy is also passed on as it is.
		if(!isNullOrEmpty(proxy)) {
			if (!proxy.startsWith("sip:")) {
				proxy = "sip:" + proxy;
				proxy = addTransportParam(proxy);
			}
		}
		AppLog.debug("PJSipManager.setOutboundProxy=" + proxy);
		PJSIPWrapper.setOutboundProxy(proxy);
	}

	private static void configureStunServer(AppSettings appSettings) {
		String stunServer = "";

		String stunServerSettingsValue = appSettings.getStunServer();
		int stunType = appSettings.getAlternativeRouteType();
		// Route type 1 takes the custom server and 2 takes the stun setting; any other type gives
		// null. The same type 1 also zeroes the port in register.
		switch (stunType) {
			case 1:
				stunServer = appSettings.getCustomStunServer();
				break;
			case 2:
				stunServer = stunServerSettingsValue;
				break;
			default:
				stunServer = null;
		}
		// Empty strings are turned into null, so the wrapper receives either a usable host or
		// null.
		if(isNullOrEmpty(stunServer)) {
			stunServer = null;
		}
		AppLog.debug("PJSipManager.setStunServer=" + stunServer);
		PJSIPWrapper.setStunServer(stunServer);
	}

	private static void configureIce(AppSettings appSettings) {
		boolean iceEnabled = appSettings.isIceEnabled();
		AppLog.debug("PJSipManager.setIceEnabled=" + iceEnabled);
		PJSIPWrapper.setIceEnabled(iceEnabled);
	}

	private static void configureTurnServer(AppSettings appSettings) {
		boolean turnEnabled = appSettings.isTurnEnabled();
		String server = appSettings.getTurnServer();
		String realm = appSettings.getTurnRealm();
		String username = appSettings.getTurnUsername();
		String password = appSettings.getTurnPassword();
		// The password is logged as "***" when present and as null otherwise, never in clear text.
		AppLog.debug(String.format("PJSipManager.setTurnServer enabled=%b,turnServer=%s,realm=%s,username=%s,password=%s",
				turnEnabled, server, realm, username, (password != null) ? "***" : null));
		PJSIPWrapper.setTurnServer(turnEnabled, server, realm, username, password);
	}

	private static void configureSecurity(AppSettings appSettings) {
		int secureTransportMode = appSettings.getSecureTransportMode();
		int secureSignalMode = 1;
		AppLog.debug(String.format("PJSIPManager.security transport stream encription: %s, secureSignalMode: %d",
				SecurityModes.name(secureTransportMode), secureSignalMode));

		// Only secure transport mode 3 gets a certificate path, read through the static context;
		// every other mode sends an empty string.
		String validationPath = (secureTransportMode == 3) ? appSettings.getCertificateFile(context).getAbsolutePath() : "";
		PJSIPWrapper.setTransportSecurity(secureTransportMode, secureSignalMode, validationPath);
	}

	private static void configureUserAgent() {
		// Because userAgent starts empty, the else branch builds the string. For example, app name
		// "App", version "1.2", release "10" and model "X1" give "App/1.2 (Android 10)X1", with no
		// space before the model.
		String userAgent = "";
		if(!"".equals(userAgent)) {
			userAgent = "";
		} else {
			String versionName = AndroidSdk.getVersionName();
			userAgent = context.getString(R.string.app_name) + "/" + versionName
                    + " (Android " + Build.VERSION.RELEASE + ")" + android.os.Build.MODEL;
		}
		AppLog.debug("PJSIPManager.init: userAgent=" + userAgent);
		PJSIPWrapper.setUserAgent(userAgent);
	}


	public synchronized static void release() throws SipException {
		if (!initialized) {
			AppLog.info("PJSIPManager release ignored - already released");
			return;
		}
		// initialized is cleared before the wrapper calls, so even if release throws, a second
		// release returns early.
		initialized = false;

		// This drops every account the wrapper reports, not only the tracked id, and it resets
		// accountId when that id is among them.
		removeAllAccounts();

		int status = PJSIPWrapper.release();
		// The listener is cleared before the status check, so it is removed even when the wrapper
		// release fails.
		PJSIPWrapper.setListener(null);
		if (status != 0) {
			throw new SipException("PJSIPWrapper.release(): " + status);
		}
	}
	
	public synchronized static void register(String user, String pwd, String aDomain, int aPort,
			String aAuthUsername, String aDisplayName, boolean publishPresence, boolean autoAnswer)
            throws SipException {

		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring register");
			return;
		}
		// Any previous account is dropped first, so at most one account is tracked. With accountId
		// at -1 this call does nothing.
		removeAccount(accountId);

		AppSettings appSettings = VippieApplication.getSettings();
		int routeType = appSettings.getAlternativeRouteType();
		VippieApplication.isCustomSipUsernameEnabled();

		if (routeType == 1) {
			// Port 0 makes buildFromUri leave the port out of the From URI.
			aPort = 0;
		}

		accountId = registerAccount(user, pwd, aDomain, aPort, aAuthUsername, aDisplayName, publishPresence, autoAnswer);

		AppLog.debug("PJSIPManager: register: id=" + accountId);
		// The negative id stays in accountId, so makeCall then reports the account as not
		// registered.
		if (accountId < 0) {
			throw new SipException("PJSIPWrapper.register(): accountId=" + accountId);
		}
	}
	
	public synchronized static void unregister() {

		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring unregister");
			return;
		}
		removeAccount(accountId);
	}
	
	/**
	 * Returns -1 without throwing when not initialized, so callers must check the result as well
	 * as catching SipException.
	 */
	public synchronized static int makeCall(String number, boolean shouldEncrypt) throws SipException {
		int callId = -1;
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring call");
			return callId;
		}

		if (accountId < 0)
			throw new SipException("PJSIPWrapper.makeCall: Account not registered");

		AppLog.debug(String.format("PJSIPManager make call - number: %s", number));
		String sipUri = toUri(number);
		AppLog.debug(String.format("PJSIPManager make call - uri: %s", sipUri));

		callId = PJSIPWrapper.makeCall(accountId, sipUri, shouldEncrypt, isOffnetOrVoicemail(sipUri));
		if (callId < 0) {
			throw new SipException("PJSIPWrapper.makeCall: callId=" + callId);
		}
		return callId;
	}
	
	private static boolean isOffnetOrVoicemail(String sipUri) {
		int startIndex = sipUri.indexOf("sip:") + "sip:".length();
		int endIndex = sipUri.indexOf("@");
		
		String number = sipUri.substring(startIndex, endIndex);
		boolean isOffnetOrVoicemail = false;
		
		if(number.contains("950msg")) {
            isOffnetOrVoicemail = true;
        }
		if(number.equals("750")) {
            isOffnetOrVoicemail = true;
        }
		if(number.startsWith("int")) {
            isOffnetOrVoicemail = true;
        }

		AppLog.verbose("PJSIPManager.isOffnetOrVoicemailNumber(): number:" + number + " ? :  (" + isOffnetOrVoicemail + ")");
		return isOffnetOrVoicemail;
	}
	
	/**
	 * Same guards and URI handling as makeCall, but the caller supplies the fourth wrapper
	 * argument as a String instead of it being derived from the URI.
	 */
	public static int makeCallToParking(String number, boolean shouldEncrypt, String isOffnetOrVoicemail) throws SipException {
		int callId = -1;
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring call");
			return callId;
		}

		if (accountId < 0)
			throw new SipException("PJSIPWrapper.makeCall: Account not registered");

		AppLog.debug(String.format("PJSIPManager make call - number: %s", number));
		String sipUri = toUri(number);
		AppLog.debug(String.format("PJSIPManager make call - uri: %s", sipUri));

		callId = PJSIPWrapper.makeCallToParking(accountId, sipUri, shouldEncrypt, isOffnetOrVoicemail);
		if (callId < 0) {
			throw new SipException("PJSIPWrapper.makeCall: callId=" + callId);
		}
		return callId;
	}
	
	public synchronized static void hangupCall(int callId) throws SipException {
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring release call");
			return;
		}

		// A negative id is only logged, so no exception is thrown for it.
		if (callId >= 0) {
			int status = PJSIPWrapper.hangupCall(callId);
			if (status != 0) {
				throw new SipException("PJSIPWrapper.hangupCall: status=" + status);
			}
		} else {
			AppLog.warn("PJSIPManager releasing call with id < 0 ignored");
		}
	}
	
	public synchronized static void acceptCall(int callId, boolean videoEnabled) throws SipException {
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring accept call");
			return;
		}
		
		if (callId >= 0) {
			// Answers with SIP 200 OK, passing videoEnabled as answerCall's third argument.
			answerCall(callId, 200, videoEnabled);
		} else {
			AppLog.warn("PJSIPManager answering call with id < 0 ignored");
		}
	}
	
	public synchronized static void rejectCall(int callId) throws SipException {
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring reject call");
			return;
		}
		
		if (callId >= 0) {
			// Rejects with SIP 486 Busy Here and passes false as the third argument.
			answerCall(callId, 486, false);
		} else {
			AppLog.warn("PJSIPManager rejecting call with id < 0 ignored");
		}
	}
	
	private synchronized static void answerCall(int callId,
			int statusCode, boolean shouldEncrypt) throws SipException {
		// Repeats the check that acceptCall and rejectCall already made.
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring answer call");
			return;
		}
		
		int status = PJSIPWrapper.answerCall(callId, statusCode, shouldEncrypt);
		if (status != 0) {
			throw new SipException("PJSIPWrapper.answerCall: status=" + status);
		}
	}
	
	public synchronized static void dialDTMF(int callId, String digits, int duration) throws SipException {
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring dial DTMF");
			return;
		}
		
		int status = PJSIPWrapper.dialDTMF(callId, digits, duration);
		if (status != 0) {
			throw new SipException("PJSIPWrapper.dialDTMF: status=" + status);
		}
	}

	public static void setCallHold(int callId, boolean hold) throws SipException {
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring call hold");
			return;
		}
		
		int status = PJSIPWrapper.setCallHold(callId, hold);
		if (status != 0) {
			throw new SipException("PJSIPWrapper.setCallHold: status=" + status);
		}
	}	

	public static void setCallVideo(int callId, boolean videoEnabled) throws SipException {
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring call set video");
			return;
		}
		
		int status = PJSIPWrapper.setCallVideo(callId, videoEnabled);
		if (status != 0) {
			throw new SipException("PJSIPWrapper.setCallVideo: status=" + status);
		}
	}
	
	public synchronized static void addToConference(int callId) {
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring add to conference");
			return;
		}
		
		PJSIPWrapper.addToConference(callId);
	}
	
	public synchronized static void removeFromConference(int callId) {
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring remove from conference");
			return;
		}
		
		PJSIPWrapper.removeFromConference(callId);
	}
	
	public static void transferCall(int callId, String number) throws SipException {
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring transfer call");
			return;
		}
		
		// toUri adds only the transport suffix, so number must already be a full SIP URI.
		int status = PJSIPWrapper.transferCall(callId, toUri(number));
		if (status != 0) {
			throw new SipException("PJSIPWrapper.transferCall: status=" + status);
		}
	}
	
	public synchronized static void transferCalls(int firstCallId, int secondCallId) throws SipException {
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring transfers calls");
			return;
		}
		
		int status = PJSIPWrapper.transferCalls(firstCallId, secondCallId);
		if (status != 0) {
			throw new SipException("PJSIPWrapper.transferCalls: status=" + status);
		}
	}
	
	public static void sendInfo(String message, String aTo, String aHeader, String aMessageId) throws SipException {
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - send info");
			return;
		}
		// The sender is built from the fields stored by the last registerAccount. Before any
		// register those fields are null and appear as "null" in the URI.
		final String from = buildFromUri();

		// a single character is padded with a space before sending
		String paddedMessage = (message.length() == 1) ? message + " " : message;

		String sipUri = toUri(aTo);

		AppLog.debug(String.format("PJSIPManager - send info - uri: %s from: %s number: %s callId: %smessage: %d char(s)",
				sipUri, from, aTo, aMessageId, (message != null) ? message.length() : -1));
		// Unlike makeCall, there is no account check, so accountId may be -1 here.
		int status = PJSIPWrapper.sendInfo(accountId, paddedMessage, sipUri, from, aHeader, aMessageId);
		AppLog.debug(String.format("PJSIPWrapper send info - status: %d uri: %s",
				status, sipUri));

		if (status != 0) {
			throw new SipException("PJSIPWrapper.sendInfo: status=" + status);
		}
	}

	public static void sendMessage(String message, String aTo, String aMessageId, String aBody, String aConfirmationId) throws SipException {
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - send message");
			return;
		}
		// Same sender construction as sendInfo.
		final String from = buildFromUri();

		// a single character is padded with a space before sending
		String paddedMessage = (message.length() == 1) ? message + " " : message;

		String sipUri = toUri(aTo);

		AppLog.debug(String.format("PJSIPManager - send message - uri: %s from: %s number: %s message: %d char(s) confirmationId: %s",
				sipUri, from, aTo, (message != null) ? message.length() : -1, aConfirmationId));
		// Padding, URI building and the status check work exactly as in sendInfo.
		int status = PJSIPWrapper.sendSMS(accountId, paddedMessage, sipUri, from, aMessageId, aBody, aConfirmationId);
		AppLog.debug(String.format("PJSIPWrapper sendSMS - status: %d uri: %s",
				status, sipUri));

		if (status != 0) {
			throw new SipException("PJSIPWrapper.sendMessage: status=" + status);
		}
	}

	public synchronized static void setCodecPriority(String codec, int samplingRate, int priority) {
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring set codec priority");
			return;
		}
		
		PJSIPWrapper.setCodecPriority(codec, samplingRate, priority);		
	}	
	
	/**
	 * No initialized check, so this can be called before init.
	 */
	public synchronized static void setTunnelPort(int port) {
		PJSIPWrapper.setTunnelPort(port);
	}
	
	/**
	 * No initialized check, so this can be called before init.
	 */
	public synchronized static void setTunnelIp(String ip) {
		PJSIPWrapper.setTunnelIP(ip);
	}

	public synchronized static int publishMyPresence(
			int presenceStatus, String note) {
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring publishMyPresence");
			// Returns -1 when not initialized; otherwise the wrapper's own result is returned.
			return -1;
		}
		
		return PJSIPWrapper.publishMyPresence(accountId, presenceStatus, note);
	}
	
	public synchronized static int subscribeForPresence(String sipUri,
			boolean subscribe) {
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring subscribeForPresence");
			return -1;
		}
		// The transport suffix is appended here. sendPresenceSubscribeRequestResponse does not
		// append it.
		String sipUriWithtransport = addTransportParam(sipUri);
		
		AppLog.warn(String.format("PJSIPManager subscribe to presence:%s subscribe:%b", sipUriWithtransport, subscribe));
		return PJSIPWrapper.subscribeForPresence(sipUriWithtransport, subscribe);
	}
	
	public synchronized static int sendPresenceSubscribeRequestResponse(String sipUri, 
            boolean accept) {
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring sendPresenceSubscribeRequestResponse");
			return -1;
		}
		
		// The URI is passed on without a transport suffix.
		return PJSIPWrapper.sendPresenceSubscribeRequestResponse(accountId, sipUri, accept);
	}
	
	/**
	 * Fields are stored first because buildFromUri reads them. An empty display name or auth
	 * username becomes null: From then has no display name, and auth falls back to user. For
	 * example, domain "example.com" with transport 1 gives regUri
	 * "sip:example.com;lr;transport=tcp" and contact "sip:example.com;lr;transport=tcp;hide".
	 */
	private static int registerAccount(String user, String pwd, String aDomain, int aPort,
			String aAuthUsername, String aDisplayName, boolean publishPresence, boolean autoAnswer) {
		domain = aDomain;
		PJSIPManager.username = user;
		displayName = aDisplayName;
		authUsername = aAuthUsername;
		port = aPort;

		if (isNullOrEmpty(displayName)) {
            displayName = null;
        }
		if (isNullOrEmpty(authUsername)) {
            authUsername = null;
        }

		String uri = buildFromUri();
		String regUri = String.format("sip:%s", domain);
		regUri = addTransportParam(regUri);
		String contactUri =  regUri + ";hide";

		// Reset so that the previous account's state is not reported until the wrapper's next
		// registration callback arrives.
		registrationState = -1;
		String instanceId = buildInstanceId();
		AppLog.debug(String.format("SIP register: uri=%s reguri=%s instance=%s", uri, regUri, instanceId));
		// The realm is "*", and registration is always enabled by the seventh argument.
		return PJSIPWrapper.registerAccount(uri, regUri, "*", (authUsername != null) ? authUsername : username, pwd, contactUri, true, publishPresence, autoAnswer, instanceId);
	}

	private static String buildInstanceId() {
		// Wraps the formatted device id as "<urn:uuid:...>".
		return String.format("<urn:uuid:%s>", DeviceId.getFormattedDeviceId());
	}
	
	/**
	 * Negative ids are ignored. The tracked id is cleared only when it matches, and the wrapper's
	 * status is logged but never checked.
	 */
	private static void removeAccount(int id) {
		if (id >= 0) {
			if (accountId == id) {
                accountId = -1;
            }
			AppLog.debug("PJSIPManager: removeAccount: id=" + id + " status=" + PJSIPWrapper.removeAccount(id));
		}
	}
	
	private static void removeAllAccounts() {
		// The ids come from the wrapper, so accounts not held in accountId are removed too.
		int[] accounts = PJSIPWrapper.getAccounts();
		for (int id : accounts) {
			removeAccount(id);
		}		
	}
	
	private static String toUri(String number) {
		return addTransportParam(number);
	}

    private static String buildFromUri() {
		String domainWithPort;
		if (port != 5060 && port != 0) {
            domainWithPort = domain + ":" + port;
        } else {
            domainWithPort = domain;
        }

		// addTransportParam("") returns just the suffix, or an empty string for other modes.
		return (displayName != null) ? String.format("\"%s\" <sip:%s@%s%s>", displayName, username, domainWithPort, addTransportParam("")) : String.format("sip:%s@%s%s", username, domainWithPort, addTransportParam(""));
	}

    private static boolean isNullOrEmpty(String value) {
        return ((value == null) || (value.equals("")));
    }
	
	public static int getRegistrationState() {
		// Returns 0 whenever no account is held, whatever the last callback stored.
		return (accountId < 0) ? 0 : registrationState;
	}

    static final void broadcast(Intent intent) {
		// Broadcasts are silently dropped until setContext has run. setPackage limits delivery to
		// receivers in this app's package.
		if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
	}

	// transport 1 is TCP, 2 is TLS; other modes leave the URI unchanged
	private static String addTransportParam(String uri) {
		switch (transport) {
		case 1:
			uri += ";lr;transport=tcp";
			break;
		case 2:
			uri += ";lr;transport=tls";
			break;
		}
		return uri;
	}
	

	public synchronized static int rlmiSubscribeToList(String rlmiUri) {
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring rlmiSubscribeToList");
			return -1;
		}
		// The transport suffix is added here. rlmiUnsubscribeFromList passes its URI unchanged.
		rlmiUri = addTransportParam(rlmiUri);
		
		AppLog.warn(String.format("PJSIPManager rlmi subscribe to presence list:%s", rlmiUri));
		return PJSIPWrapper.rlmiSubscribeToList(accountId, rlmiUri);
	}
	
	public synchronized static boolean isInitialized() {
		return initialized;
	}

	public synchronized static int rlmiUnsubscribeFromList(String rlmiUri) {
		if (!initialized) {
			AppLog.warn("PJSIPManager not inited - ignoring rlmiUnsubscribeFromList");
			return -1;
		}
		return PJSIPWrapper.rlmiUnsubscribeFromList(accountId, rlmiUri);
	}
	
}
