/*
 * Sends and receives chat over SIP. Outgoing MESSAGE and INFO requests go through the stack
 * interface, which it fetches from the SIP service each time, so a stopped service leads to false,
 * a silent return or an exception. Ids of sent messages stay in a set until their delivery status
 * arrives. Incoming messages go to the app's message store and raise a notification. INFO bodies
 * go to the info listeners. SipService calls the package-private on... methods from the broadcast
 * events.
 */
package com.jalvatra.sip;

import android.os.RemoteException;

import com.jalvatra.messaging.ChatMessage;
import com.jalvatra.messaging.MessageEventRegistry;
import com.jalvatra.util.AppLog;

import java.util.concurrent.CopyOnWriteArraySet;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.service.ISipService;
import net.weltedor.vaya.service.sip.SipException;
import net.weltedor.vaya.sip.SipTypingListener;
import net.weltedor.vaya.util.ContactsNotifier;

/**
 * Chat over SIP: sends MESSAGE and INFO requests, stores incoming messages in the message store,
 * records delivery answers, and hands SIP INFO bodies (typing, voicemail) to its info listeners.
 */
public class SipMessageManager {

    /**
     * With an empty domain, toSipAddress completes this user with the account's domain.
     */
    private static final String VOICEMAIL_USER = "950msg";

    /**
     * Copy-on-write, so listeners may be added or removed while an INFO body is being delivered.
     */
    private final CopyOnWriteArraySet<SipTypingListener> infoListeners = new CopyOnWriteArraySet<SipTypingListener>();
    /**
     * Ids of messages the stack accepted and whose delivery status has not arrived yet; a
     * concurrent set because sends and status events can come from different threads.
     */
    private final CopyOnWriteArraySet<String> sending = new CopyOnWriteArraySet<String>();

    public void addInfoListener(SipTypingListener listener) {
        infoListeners.add(listener);
    }

    public void removeInfoListener(SipTypingListener listener) {
        infoListeners.remove(listener);
    }

    /**
     * Sends the message; msgId is the stored message's id, which the delivery answer carries back.
     * Returns false when the stack refused it.
     */
    public boolean sendMessage(SipMessage message, String msgId) {
        ISipService service = getSipInterface();
        if (service == null) {
            return false;
        }
        try {
            // msgId is passed both as the message id and as the confirmation id, which comes back
            // in MESSAGE_SEND_STATUS.
            boolean sent = service.sendMessage(message.getBody(), toAddress(message.getTo()), msgId, message.getContentType(), msgId);
            // Only accepted messages with an id are tracked; a refused send is never marked as
            // sending.
            if (sent && msgId != null) {
                sending.add(msgId);
            }
            return sent;
        } catch (RemoteException e) {
            AppLog.error("SipMessageManager: sendMessage", e);
            return false;
        }
    }

    /** True while a sent message waits for its delivery answer. */
    public boolean isSending(ChatMessage message) {
        // Matches by the message's id against the ids stored by sendMessage.
        return sending.contains(message.getMessageId());
    }

    /** Sends a SIP INFO with the body and content type to the URI. */
    public void sendInfo(String body, String contentType, String id, SipUri to) {
        ISipService service = getSipInterface();
        if (service == null) {
            return;
        }
        try {
            // A refusal is only logged; the caller is not told.
            if (!service.sendInfo(body, toAddress(to), contentType, id)) {
                AppLog.warn("SipMessageManager: sendInfo refused for " + to);
            }
        } catch (RemoteException e) {
            AppLog.error("SipMessageManager: sendInfo", e);
        }
    }

    /** Tells the voicemail server the new status of a voicemail message (1 heard, 2 old). */
    public void setMessageStatus(int id, int status) throws SipException {
        ISipService service = getSipInterface();
        if (service == null) {
            throw new SipException("SipMessageManager.setMessageStatus: SIP service not started");
        }
        // Example: id 7 and status 1 give a body holding message_id 7 and status 1 inside an info
        // element.
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><message_id>" + id + "</message_id><status>"
                + status + "</status></info>";
        try {
            // The message id also serves as the INFO id. A refusal or a remote failure becomes a
            // SipException, unlike in sendInfo.
            if (!service.sendInfo(body, toAddress(SipUri.create(VOICEMAIL_USER, "")), "info/voicemail+xml", String.valueOf(id))) {
                throw new SipException("SipMessageManager.setMessageStatus: refused");
            }
        } catch (RemoteException e) {
            throw new SipException("SipMessageManager.setMessageStatus: " + e);
        }
    }

    void onMessageReceived(SipUri from, String contentType, String body, String messageId) {
        String text = body == null ? "" : body;
        // The content type is compared without regard to case, so any case of the CPIM type has
        // its text extracted from the wrapper.
        if (contentType != null && contentType.toLowerCase().startsWith(CpimMessageBuilder.CONTENT_TYPE)) {
            text = CpimMessageBuilder.extractText(text);
        }
        MessageEventRegistry store = VippieApplication.getMessageStore();
        if (store != null) {
            // Stored only when the message store exists; otherwise the message is dropped and no
            // notification is raised.
            store.addMessage(new ChatMessage(0, 0, from.getUsername(), from.getUsername(), text, messageId,
                    ChatMessage.currentTime(), false));
            ContactsNotifier.notifyMessage(VippieApplication.getInstance(), from.getUsername(), text);
        }
    }

    void onMessageSendStatus(String confirmationId, int code) {
        // The id is removed before the store check, so isSending turns false even without a store.
        sending.remove(confirmationId);
        MessageEventRegistry store = VippieApplication.getMessageStore();
        if (store != null && confirmationId != null) {
            store.setDeliveryStatus(confirmationId, code);
        }
    }

    void onInfoReceived(String body) {
        for (SipTypingListener listener : infoListeners) {
            // Every INFO body, typing or voicemail alike, reaches every listener with a null
            // sender; the listeners must tell the kinds apart.
            listener.onTyping(null, body);
        }
    }

    private static String toAddress(SipUri uri) {
        // Needs the SIP service to exist; callers reach this only after getSipInterface returned
        // non-null.
        return VippieApplication.getSipService().toSipAddress(uri);
    }

    private static ISipService getSipInterface() {
        SipService sipService = VippieApplication.getSipService();
        // Null when the app has no SIP service or that service has no stack interface yet.
        return sipService == null ? null : sipService.getSipInterface();
    }
}
