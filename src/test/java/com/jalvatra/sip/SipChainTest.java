/*
 * Drives the SIP layer end to end through VippieApplication. Each test signs in on the test hosts,
 * starts the application, attaches listeners, then steps the main looper with TestApp.idle() so
 * that queued callbacks have run before it asserts. Registration, calls, messages and video
 * settings are checked in three places: the codes the listeners recorded, the requests
 * PJSIPWrapper logged, and the call log and message store. JUnit builds a fresh instance for every
 * test method, so the heard list and the failures counter start empty each time. Tests that change
 * settings save them before start(), so the chain starts up with the new values.
 */
package com.jalvatra.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvatra.calllog.CallLogEntry;
import com.jalvatra.messaging.ChatMessage;
import com.jalvatra.messaging.MessageEventListener;
import com.jalvatra.messaging.MessageEventRegistry;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.webrtc.VideoEngineWrapperJNI;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SIP chain as the app starts it: VippieApplication.initialize() over the PJSIPWrapper stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SipChainTest {

    /**
     * Registration codes in the order Recorder received them. Tests read the last entry as the
     * current state, for example 200 after registering and then 0 after unregistering.
     */
    private final List<Integer> heard = new ArrayList<Integer>();
    /**
     * Counts onRegistrationFailed calls; the empty-password test expects exactly one.
     */
    private int failures;

    @Before
    public void setUp() throws Exception {
        // Every test begins with the hosts running and an account signed in and stored.
        TestApp.startHosts();
        TestApp.signIn();
    }

    /**
     * Recorder is attached after initialize() but before the looper is idled, so the registration
     * results delivered while idling reach it.
     */
    private void start() {
        VippieApplication.initialize();
        VippieApplication.getSipService().addRegistrationListener(new Recorder());
        TestApp.idle();
    }

    @Test
    public void storedAccountRegistersAndUnregisters() {
        start();
        assertEquals(200, VippieApplication.getSipService().getRegistrationState());
        assertTrue(VippieApplication.isRegistered());
        assertEquals(Integer.valueOf(200), heard.get(heard.size() - 1));
        assertEquals("alice@sip.example", VippieApplication.getSipAccount().getUri().getAddress());

        // Unregistering brings the service state to 0, and 0 is also the last code the listener
        // heard.
        VippieApplication.unregister();
        TestApp.idle();
        assertEquals(0, VippieApplication.getSipService().getRegistrationState());
        assertEquals(Integer.valueOf(0), heard.get(heard.size() - 1));
        assertFalse(VippieApplication.isRegistered());
    }

    @Test
    public void accountWithoutPasswordIsRefused() {
        AppSettings settings = VippieApplication.getSettings();
        // The empty password is saved before start(). The first registration is then answered 401,
        // and the failure is reported once.
        settings.getEntry("settings_key_password").setValue("");
        settings.save();
        start();
        assertEquals(401, VippieApplication.getSipService().getRegistrationState());
        assertEquals(Integer.valueOf(401), heard.get(heard.size() - 1));
        assertEquals(1, failures);
        assertFalse(VippieApplication.isRegistered());
    }

    @Test
    public void outgoingCallRingsIsAnsweredHeldAndLogged() {
        start();
        SipService sip = VippieApplication.getSipService();
        CallRecorder states = new CallRecorder();
        sip.addCallListener(states);
        // The empty second argument leaves the domain to the account, as the request line in the
        // messaging test shows. DIALING and RINGING are looked up in the listener's history, while
        // the final state is read from the call itself.
        SipCall call = sip.makeCall(SipUri.create("bob", ""), SipCall.TYPE_AUDIO);
        TestApp.idle();
        assertTrue(states.states.contains(SipCall.STATE_DIALING));
        assertTrue(states.states.contains(SipCall.STATE_RINGING));
        assertEquals(SipCall.STATE_ESTABLISHED, call.getState());
        assertEquals(call, sip.getActiveCall());

        // Hold is checked after its own idle. Unhold and DTMF are queued together and checked
        // after a single idle.
        sip.setHold(call, true);
        TestApp.idle();
        assertTrue(call.isOnHold());
        sip.setHold(call, false);
        sip.sendDtmf(call, "12#");
        TestApp.idle();
        assertFalse(call.isOnHold());
        List<String> requests = PJSIPWrapper.getRequests();
        // The last logged request has the form "DTMF <call id> <digits>".
        assertEquals("DTMF " + call.getCallId() + " 12#", requests.get(requests.size() - 1));

        sip.hangUp(call);
        TestApp.idle();
        assertTrue(call.isEnded());
        // An error code of 0 goes with a normal hangup. The entry is found in the outgoing log
        // under the dialled user.
        assertEquals(0, call.getErrorCode());
        CallLogEntry[] log = VippieApplication.getCallLogManager().getOutgoing("bob");
        assertEquals(1, log.length);
        assertFalse(log[0].isIncoming());
    }

    @Test
    public void incomingCallIsAnsweredAndFailedCallKeepsItsCode() {
        start();
        SipService sip = VippieApplication.getSipService();
        // PJSIPWrapper returns the new call's id. After idling, the service exposes that call as
        // its active call with the same id.
        int id = PJSIPWrapper.simulateIncomingCall("sip:carol@sip.example");
        TestApp.idle();
        SipCall incoming = sip.getActiveCall();
        assertEquals(id, incoming.getCallId());
        assertTrue(incoming.isIncoming());
        assertEquals(SipCall.STATE_INCOMING, incoming.getState());
        // For an incoming call, handleCall answers it. The simulated remote hangup then ends it,
        // and it is logged as incoming under the caller's user.
        sip.handleCall(incoming);
        TestApp.idle();
        assertTrue(incoming.isEstablished());
        PJSIPWrapper.simulateRemoteHangup(id);
        TestApp.idle();
        assertTrue(incoming.isEnded());
        assertEquals(1, VippieApplication.getCallLogManager().getIncoming("carol").length);

        // nobody to call: the server answers 404, which the ended call keeps
        SipCall failed = sip.makeCall(SipUri.create("", "sip.example", "", ""), SipCall.TYPE_AUDIO);
        TestApp.idle();
        assertTrue(failed.isEnded());
        assertEquals(404, failed.getErrorCode());
    }

    @Test
    public void messagesGoOutPlainOrCpimAndTheirStatusIsStored() {
        start();
        MessageEventRegistry store = VippieApplication.getMessageStore();
        // With the default format the request is logged as method, target URI and content type,
        // then a newline and the body.
        send("bob", "hello", "m1");
        List<String> requests = PJSIPWrapper.getRequests();
        assertTrue(requests.get(requests.size() - 1).startsWith("MESSAGE sip:bob@sip.example text/plain\nhello"));

        AppSettings settings = VippieApplication.getSettings();
        // Format 1 makes send() build the message with CpimMessageBuilder. Its body carries the
        // CPIM headers, a CRLF CRLF gap and then the text.
        settings.getEntry("settings_key_message_format").setValue(1);
        settings.save();
        send("bob", "in cpim", "m2");
        requests = PJSIPWrapper.getRequests();
        String cpim = requests.get(requests.size() - 1);
        assertTrue(cpim, cpim.startsWith("MESSAGE sip:bob@sip.example message/cpim\nFrom: <sip:alice@sip.example>"));
        assertTrue(cpim.endsWith("\r\n\r\nin cpim"));

        // The third message goes to an empty user. Its result is read further down from the store
        // under the empty key.
        send("", "to nobody", "m3");
        // Once the sends have idled, the messaging service no longer counts the first stored
        // message as sending.
        assertFalse(VippieApplication.getMessagingService().isSending(store.getMessages(0, "bob").get(0)));
        Vector<ChatMessage> bob = store.getMessages(0, "bob");
        // Only the first two messages are stored under that user. Both read as delivered with send
        // status 1.
        assertEquals(2, bob.size());
        for (ChatMessage message : bob) {
            assertTrue(message.isDelivered());
            assertEquals(1, message.getSendStatus());
        }
        // nobody to deliver to: the server answers 404, and the stored message reads failed
        ChatMessage lost = store.getMessages(0, "").get(0);
        // A failed send shows isDelivered() false paired with send status -1.
        assertFalse(lost.isDelivered());
        assertEquals(-1, lost.getSendStatus());
    }

    @Test
    public void incomingMessageIsStoredAndHeard() {
        start();
        final List<ChatMessage> events = new ArrayList<ChatMessage>();
        VippieApplication.getMessageStore().addListener(new MessageEventListener() {
            @Override
            public void onMessageEvent(ChatMessage message) {
                events.add(message);
            }
        });
        // The builder takes the recipient first and the sender second, the same order send() uses.
        // Only the content type and body are handed to the wrapper as if they had arrived.
        SipMessage cpim = new CpimMessageBuilder().build(SipUri.create("alice", "sip.example", "", ""),
                SipUri.create("carol", "sip.example", "", ""), new Date(), "hi there");
        PJSIPWrapper.simulateIncomingMessage("sip:carol@sip.example", cpim.getContentType(), cpim.getBody());
        TestApp.idle();
        // The store's listener receives exactly one event. The stored copy has direction 0 and is
        // unread.
        assertEquals(1, events.size());
        ChatMessage stored = VippieApplication.getMessageStore().getMessages(0, "carol").get(0);
        assertEquals("hi there", stored.getBody());
        assertEquals(0, stored.getDirection());
        assertFalse(stored.isRead());
    }

    @Test
    public void videoEngineTakesTheStoredVideoSettings() {
        AppSettings settings = VippieApplication.getSettings();
        // The resolution is a "WxH" string that the engine is expected to split into width 352 and
        // height 288. Fps and bitrate are plain ints.
        settings.getEntry("settings_key_video_resolution").setValue("352x288");
        settings.getEntry("settings_key_video_fps").setValue(15);
        settings.getEntry("settings_key_video_bitrate").setValue(256);
        settings.save();
        start();
        // The values are read back from static getters on VideoEngineWrapperJNI after start().
        assertEquals(352, VideoEngineWrapperJNI.getVideoWidth());
        assertEquals(288, VideoEngineWrapperJNI.getVideoHeight());
        assertEquals(15, VideoEngineWrapperJNI.getVideoFps());
        assertEquals(256, VideoEngineWrapperJNI.getVideoBitrate());
    }

    /** Stores the outgoing message and sends it the way the chat screen does. */
    private static void send(String to, String text, String msgId) {
        // The message is stored first and then sent under the same msgId. The messaging test later
        // reads delivery and send status from these stored rows.
        VippieApplication.getMessageStore().addMessage(new ChatMessage(0, 1, to, to, text, msgId, ChatMessage.currentTime(), false));
        SipUri uri = SipUri.create(to, "");
        SipMessage message;
        // The format setting chooses between two messages. One is a CPIM message from the
        // signed-in account; the other is a text/plain message with no sender.
        if (VippieApplication.getSettings().getMessageFormat() == 1) {
            message = new CpimMessageBuilder().build(uri, VippieApplication.getSipAccount().getUri(), new Date(), text);
        } else {
            message = new SipMessage("text/plain", uri, null, text);
        }
        // sendMessage must accept the message. Its outcome only shows after the idle.
        assertTrue(VippieApplication.getMessagingService().sendMessage(message, msgId));
        TestApp.idle();
    }

    /**
     * Not static, so it can write to the test's heard list and failures counter.
     */
    private class Recorder implements SipRegistrationListener {
        @Override
        public void onRegistrationChanged(SipUri account, int code, String statusText) {
            heard.add(code);
        }

        @Override
        public void onRegistrationFailed() {
            failures++;
        }
    }

    /**
     * Static. It keeps its own list of every state any call reported, in order.
     */
    private static class CallRecorder implements SipCallListener {
        final List<Integer> states = new ArrayList<Integer>();

        @Override
        public void onCallStateChanged(SipCall call) {
            states.add(call.getState());
        }
    }
}
