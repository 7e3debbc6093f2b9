/*
 * Turns each PJSIPListener callback into an Intent with a fixed action string and fixed extra
 * keys, and hands it to PJSIPManager.broadcast, which delivers it only inside this app's package.
 * PJSIPManager.init installs an instance with PJSIPWrapper.setListener, and release clears it.
 * Only the registration callback touches shared state: it writes PJSIPManager.registrationState,
 * which getRegistrationState reads back. Receivers must use exactly these action strings and extra
 * keys, and must read each extra with the type put here.
 */
package net.weltedor.vaya.service.sip;

import android.content.Intent;

import com.jalvatra.pjsipwrapper.PJSIPListener;
import com.jalvatra.util.AppLog;

final class PJSIPEventBroadcaster implements PJSIPListener {
	@Override
	public void onRegistrationStateChanged(int accId, int state, String info) {
		// Stored before the broadcast, so a receiver that calls PJSIPManager.getRegistrationState
		// sees the new state. That getter still returns 0 whenever no account id is held.
		PJSIPManager.registrationState = state;
		
		Intent intent = new Intent("net.weltedor.vaya.REGSTATE_CHANGED");
		intent.putExtra("EXTRA_REGSTATE", state);
		intent.putExtra("EXTRA_REGSTATE_INFO", info);
		PJSIPManager.broadcast(intent);
	}
	
	@Override
	public void onIncomingCall(int call_id, String from, boolean isAutoAccept) {
		Intent intent = new Intent("net.weltedor.vaya.INCOMING_CALL");
		intent.putExtra("EXTRA_CALL_ID", call_id);
		intent.putExtra("EXTRA_URI", from);
		// The isAutoAccept flag travels under the video-requested key as a boolean.
		intent.putExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", isAutoAccept);
		PJSIPManager.broadcast(intent);
	}
	
	@Override
	public void onCallStateChanged(int call_id, int state, int statusCode, String statusInfo) {
		Intent intent = new Intent("net.weltedor.vaya.CALLSTATE_CHANGED");
		intent.putExtra("EXTRA_CALL_ID", call_id);
		intent.putExtra("EXTRA_CALLSTATE", state);
		// EXTRA_STATUS is also used by the message-status and presence actions, always as an int.
		intent.putExtra("EXTRA_STATUS", statusCode);
		intent.putExtra("EXTRA_STATUS_INFO", statusInfo);
		PJSIPManager.broadcast(intent);
	}
	
	@Override
	public void onMessageReceived(String aFrom, String aContentType, String aBody, String aMessageId) {
		Intent intent = new Intent("net.weltedor.vaya.MESSAGE_RECEIVED");
		intent.putExtra("EXTRA_MESSAGE_FROM", aFrom);
		intent.putExtra("EXTRA_CONTENT_TYPE", aContentType);
		intent.putExtra("EXTRA_MESSAGE_BODY", aBody);
		intent.putExtra("EXTRA_MESSAGE_ID", aMessageId);
		PJSIPManager.broadcast(intent);
		
	}
	
	@Override
	public void onMessageSendStatus(String aUri, String aConfirmationId, int aCode) {
		Intent intent = new Intent("net.weltedor.vaya.MESSAGE_SEND_STATUS");
		intent.putExtra("EXTRA_MESSAGE_TO", aUri);
		intent.putExtra("EXTRA_MESSAGE_CONFIRMATION_ID", aConfirmationId);
		// Same EXTRA_STATUS key as the call-state and presence actions; here it carries the send
		// result code.
		intent.putExtra("EXTRA_STATUS", aCode);
		PJSIPManager.broadcast(intent);
	}
	
	@Override
	public void onMediaStateChanged(int call_id, int state) {
		Intent intent = new Intent("net.weltedor.vaya.MEDIASTATE_CHANGED");
		intent.putExtra("EXTRA_CALL_ID", call_id);
		// The single media state value is put under the audio key.
		intent.putExtra("EXTRA_AUDIO_MEDIA_STATE", state);
		PJSIPManager.broadcast(intent);
	}
	
	@Override
	public void onVideoModeChanged(int callId, int newMode) {
		Intent intent = new Intent("net.weltedor.vaya.VIDEOMODE_CHANGED");
		intent.putExtra("EXTRA_CALL_ID", callId);
		// For this action the key holds an int mode, while INCOMING_CALL puts a boolean under it,
		// so a receiver must read the type that matches the action.
		intent.putExtra("EXTRA_IS_VIDEO_CALL_REQUESTED", newMode);
		PJSIPManager.broadcast(intent);
	}
	
	@Override
	public void onRemoteVideoOffer(int callId) {
		Intent intent = new Intent("net.weltedor.vaya.INTENT_REMOTE_VIDEO_OFFER");
		intent.putExtra("EXTRA_CALL_ID", callId);
		PJSIPManager.broadcast(intent);
		
	}

	@Override
	public void onMessageWaiting(int aIndex, String aMessage) {
		Intent intent = new Intent("net.weltedor.vaya.MWI");
		// Only the message text is forwarded; the index is not put on the Intent.
		intent.putExtra("EXTRA_MESSAGE_BODY", aMessage);
		PJSIPManager.broadcast(intent);
	}
	
	@Override
	public void onPresenceChanged(String sipUri, int state, String statusInfo) {
		Intent intent = new Intent("net.weltedor.vaya.SIP_PRESENCE");
		// EXTRA_URI is shared with INCOMING_CALL and the subscription request.
		intent.putExtra("EXTRA_URI", sipUri);
		intent.putExtra("EXTRA_STATUS", state);
		intent.putExtra("EXTRA_STATUS_INFO", statusInfo);
		PJSIPManager.broadcast(intent);
	}
	
	@Override
	public void onPresenceSubscriptionRequest(String sipUri) {
		Intent intent = new Intent("net.weltedor.vaya.SIP_PRESENCE_SUBSCRIPTION_REQUEST");
		intent.putExtra("EXTRA_URI", sipUri);
		PJSIPManager.broadcast(intent);
	}

	@Override
	public void onPresenceNotify(String aContentType, String aContent) {
		Intent intent = new Intent("net.weltedor.vaya.SIP_PRESENCE_NOTIFY");
		intent.putExtra("EXTRA_CONTENT_TYPE", aContentType);
		intent.putExtra("EXTRA_CONTENT", aContent);
		PJSIPManager.broadcast(intent);
	}
	
	@Override
	public void onInfoMessage(String aMessage) {
		AppLog.debug("PJSIPManager info body: hit!");
		Intent intent = new Intent("net.weltedor.vaya.SIP_INFO_MSG");
		intent.putExtra("EXTRA_SIP_INFO_BODY", aMessage);
		PJSIPManager.broadcast(intent);
	}
	
}
