package net.weltedor.vaya.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.jalvatra.messaging.ChatMessage;
import com.jalvatra.pjsipwrapper.PJSIPWrapper;
import com.jalvatra.sip.SipUri;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.messages.widget.MessageItem;
import net.weltedor.vaya.sip.SipTypingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    @Test
    public void conversationShowsPeerMarksReadAndSendsUntilDelivered() throws Exception {
        ChatHost.openMessagesTab();
        PJSIPWrapper.simulateIncomingMessage("sip:bob@sip.example", "text/plain", "hi there");
        TestApp.idle();
        MessagesActivity chat = ChatHost.open(MessagesActivity.class, threadIntent("bob"));
        ListAdapter rows = chat.getListAdapter();
        TestApp.await(new Rows(rows, 1));
        assertEquals("hi there", text(chat, 0));
        TestApp.await(new Unread(0));

        EditText input = (EditText) chat.findViewById(R.id.edt_message_content);
        // Only spaces, so afterwards the store must still hold just the incoming message.
        input.setText("   ");
        chat.findViewById(R.id.btn_message_send).performClick();
        TestApp.idle();
        assertEquals(1, VippieApplication.getMessageStore().getMessages(0, "bob").size());

        input.setText("hello bob");
        chat.findViewById(R.id.btn_message_send).performClick();
        // Read straight after the click, before any wait, so isSending is seen while the send is
        // still open.
        ChatMessage sent = VippieApplication.getMessageStore().getMessages(0, "bob").get(1);
        assertEquals(1, sent.getDirection());
        assertTrue(VippieApplication.getMessagingService().isSending(sent));
        assertEquals("", input.getText().toString());
        TestApp.await(new Rows(rows, 2));
        TestApp.await(new Delivered());
        assertFalse(VippieApplication.getMessagingService().isSending(sent));
        assertEquals("hello bob", text(chat, 1));

        VippieApplication.getSettings().getEntry("settings_key_message_format").setValue("1");
        VippieApplication.getSettings().save();
        input.setText("in cpim");
        chat.findViewById(R.id.btn_message_send).performClick();
        TestApp.await(new Rows(rows, 3));
        assertTrue(request("MESSAGE sip:bob@", "hello bob").contains(" text/plain\n"));
        String cpim = request("MESSAGE sip:bob@", "in cpim");
        assertTrue(cpim, cpim.contains(" message/cpim\n"));
        assertTrue(cpim, cpim.contains("<sip:bob@sip.example>\r\n") && cpim.contains("Content-Type: text/plain"));
    }

    /**
     * A recipient with an empty user part makes the single send attempt fail, and the long-press
     * menu then offers four actions. Copy puts the raw text on the clipboard, angle brackets
     * included. Resend sends a request identical to the first and fails again without adding a
     * row. Delete empties the list.
     */
    @Test
    public void failedSendIsOfferedForResendCopyAndDelete() throws Exception {
        ChatHost.openMessagesTab();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class);
        MessagesActivity.putAddressExtra(intent, "@sip.example");
        MessagesActivity chat = ChatHost.open(MessagesActivity.class, intent);
        ((EditText) chat.findViewById(R.id.edt_message_content)).setText("lost <words>");
        chat.findViewById(R.id.btn_message_send).performClick();
        TestApp.await(new Failed(chat));
        int sent = requests("MESSAGE sip:@sip.example").size();
        assertEquals(1, sent);

        // openMenu returns the item labels of the dialog it opens, so the indexes used below are
        // Resend 1, Copy 2 and Delete 3.
        List<String> items = ThreadsListTest.openMenu(chat.getListView());
        assertEquals("[Call, Resend, Copy text, Delete]", items.toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        TestApp.idle();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("lost <words>", clipboard.getText().toString());

        ThreadsListTest.openMenu(chat.getListView());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestApp.idle();
        List<String> again = requests("MESSAGE sip:@sip.example");
        assertEquals(2, again.size());
        assertEquals(again.get(0), again.get(1));
        assertEquals(1, chat.getListAdapter().getCount());
        TestApp.await(new Failed(chat));

        ThreadsListTest.openMenu(chat.getListView());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        TestApp.await(new Rows(chat.getListAdapter(), 0));
    }

    /**
     * A message to a closed conversation posts one notification and raises the unread count to
     * one; with the conversation open, a second message adds a row and posts none. Typing sends an
     * INFO start on the first text and an INFO stop when the field is emptied, with no extra INFO
     * for the appended text. An incoming INFO reaches added listeners with a null sender.
     */
    @Test
    public void receivingNotifiesUnlessOpenAndTypingInfoReachesListeners() throws Exception {
        ChatHost.openMessagesTab();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        PJSIPWrapper.simulateIncomingMessage("sip:erin@sip.example", "text/plain", "first");
        TestApp.idle();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals(1, VippieApplication.getMessageStore().getThreads().get(0).getUnreadCount());

        MessagesActivity chat = ChatHost.open(MessagesActivity.class, threadIntent("erin"));
        TestApp.await(new Rows(chat.getListAdapter(), 1));
        // Cleared first, so the empty check below covers only the second message.
        notifications.cancelAll();
        PJSIPWrapper.simulateIncomingMessage("sip:erin@sip.example", "text/plain", "second");
        TestApp.await(new Rows(chat.getListAdapter(), 2));
        assertEquals("second", text(chat, 1));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        final List<String> bodies = new ArrayList<String>();
        VippieApplication.getMessagingService().addInfoListener(new SipTypingListener() {
            @Override
            public void onTyping(SipUri from, String body) {
                bodies.add(from + " " + body);
            }
        });
        EditText input = (EditText) chat.findViewById(R.id.edt_message_content);
        input.setText("typing");
        input.append(" more");
        input.setText("");
        TestApp.idle();
        List<String> infos = requests("INFO sip:erin@");
        assertEquals(2, infos.size());
        assertTrue(infos.get(0), infos.get(0).contains(" info/typing+xml\n") && infos.get(0).contains(">start<"));
        assertTrue(infos.get(1), infos.get(1).contains(">stop<"));
        PJSIPWrapper.simulateInfo("<info><typing_state>start</typing_state></info>");
        TestApp.idle();
        assertEquals("[null <info><typing_state>start</typing_state></info>]", bodies.toString());
    }

    /**
     * With no address in the intent, the screen reads the recipient from its own field, and the
     * message is stored under that typed name.
     */
    @Test
    public void newMessageModeAdoptsTheTypedRecipient() throws Exception {
        ChatHost.openMessagesTab();
        MessagesActivity chat = ChatHost.open(MessagesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class));
        EditText recipient = (EditText) chat.findViewById(R.id.edt_recipient_number);
        recipient.setText("frank");
        ((EditText) chat.findViewById(R.id.edt_message_content)).setText("hi frank");
        chat.findViewById(R.id.btn_message_send).performClick();
        TestApp.idle();
        assertEquals("hi frank", VippieApplication.getMessageStore().getMessages(0, "frank").get(0).getBody());
    }

    /**
     * Uses the new-message screen opened from the tab's button, with no recipient filled in.
     * Pressing the keyboard's send action creates no thread and adds no SIP request, and the
     * screen stays open.
     */
    @Test
    public void keyboardSendWithoutRecipientStoresAndSendsNothing() throws Exception {
        ChatHost.openMessagesTab().findViewById(R.id.btn_messages_new).performClick();
        MessagesActivity chat = ChatHost.open(MessagesActivity.class, ChatHost.awaitStarted());
        EditText content = (EditText) chat.findViewById(R.id.edt_message_content);
        List<String> requests = PJSIPWrapper.getRequests();
        content.setText("nobody");
        content.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestApp.idle();
        assertTrue(VippieApplication.getMessageStore().getThreads().isEmpty());
        assertEquals(requests, PJSIPWrapper.getRequests());
        assertFalse(chat.isFinishing());
    }

    /**
     * The options popup's call entry dials the peer's name. Its clear entry opens a confirmation
     * dialog, and the thread is removed only once OK is pressed, as the check before the click
     * shows.
     */
    @Test
    public void threadActionsCallAndClearAfterConfirmation() throws Exception {
        ChatHost.openMessagesTab();
        PJSIPWrapper.simulateIncomingMessage("sip:gina@sip.example", "text/plain", "yo");
        TestApp.idle();
        MessagesActivity chat = ChatHost.open(MessagesActivity.class, threadIntent("gina"));
        chat.findViewById(R.id.activity_title_messages_options).performClick();
        TestApp.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.messages_thread_actions_call).performClick();
        TestApp.idle();
        assertEquals("gina", VippieApplication.getLastNumber());

        chat.findViewById(R.id.activity_title_messages_options).performClick();
        TestApp.idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.messages_thread_actions_clear).performClick();
        TestApp.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(VippieApplication.getMessageStore().getThreads().size() == 1);
        confirm.findViewById(R.id.messages_clear_ok).performClick();
        TestApp.idle();
        assertTrue(VippieApplication.getMessageStore().getThreads().isEmpty());
    }

    /**
     * The two in-call conversation screens open with the same thread intent; the calling variant
     * hides the attach control, and the attachments variant has the message input.
     */
    @Test
    public void inCallVariantsOpenWithTheirLayouts() throws Exception {
        ChatHost.openMessagesTab();
        MessagesActivityCalling calling = ChatHost.open(MessagesActivityCalling.class, threadIntent("hank"));
        assertEquals(View.GONE, calling.findViewById(R.id.activity_title_add_attach).getVisibility());
        MessagesActivityAttachmentsCalling attach = ChatHost.open(MessagesActivityAttachmentsCalling.class, threadIntent("hank"));
        assertTrue(attach.findViewById(R.id.edt_message_content) != null);
    }

    /**
     * Routing needs no app start. An address containing an at sign or starting with sip: goes to
     * onSipAddress, and anything else, such as digits or a bare name, goes to onOtherAddress, in
     * the order given.
     */
    @Test
    public void onlyAddressesWithAnAtSignOrTheSipSchemeRouteAsSip() {
        final List<String> routed = new ArrayList<String>();
        SipAddressCallback callback = new SipAddressCallback() {
            @Override
            public void onSipAddress(String address) {
                routed.add("sip " + address);
            }

            @Override
            public void onOtherAddress(String address) {
                routed.add("other " + address);
            }
        };
        for (String address : new String[] {"bob@sip.example", "sip:5551234", "5551234", "bob"}) {
            new SipAddressUtils().routeAddress(address, callback);
        }
        assertEquals("[sip bob@sip.example, sip sip:5551234, other 5551234, other bob]", routed.toString());
    }

    @Test
    public void imageAttachmentWithoutAnIdIsNotSent() throws Exception {
        ChatHost.openMessagesTab();
        MessagesActivity chat = ChatHost.open(MessagesActivity.class, threadIntent("ida"));
        // sendAttachment returns false when its first argument is null, even with an image type.
        assertFalse(chat.sendAttachment(null, "m1", 3, "image/jpeg", ""));
    }

    /** The requests the SIP stand-in received that start with the prefix. */
    static List<String> requests(String prefix) {
        // Keeps the log's order, so index 0 is the earliest matching request.
        List<String> found = new ArrayList<String>();
        for (String request : PJSIPWrapper.getRequests()) {
            if (request.startsWith(prefix)) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * Returns the first request with the prefix whose text contains the given fragment, and fails
     * the test with an AssertionError when none does.
     */
    static String request(String prefix, String text) {
        for (String request : requests(prefix)) {
            if (request.contains(text)) {
                return request;
            }
        }
        throw new AssertionError("no request " + prefix + " with " + text);
    }

    /**
     * Builds a conversation intent for an existing thread, using the peer as both address and
     * login, with type 0.
     */
    static Intent threadIntent(String peer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class);
        MessagesActivity.putAddressExtra(intent, peer);
        MessagesActivity.putTypeExtra(intent, 0);
        MessagesActivity.putLoginExtra(intent, peer);
        return intent;
    }

    static String text(MessagesActivity chat, int row) {
        // Builds the row view directly from the adapter, so the text is read without the list
        // laying out its children.
        View view = chat.getListAdapter().getView(row, null, chat.getListView());
        return ThreadsListTest.text(view, R.id.messages_list_row_text);
    }

    /**
     * True when the adapter holds exactly the count, not merely at least that many.
     */
    static final class Rows implements Callable<Boolean> {
        private final ListAdapter rows;
        private final int count;

        Rows(ListAdapter rows, int count) {
            this.rows = rows;
            this.count = count;
        }

        @Override
        public Boolean call() {
            return rows.getCount() == count;
        }
    }

    /**
     * Reads the unread count of the first thread in the store, so it suits tests with a single
     * thread and needs at least one thread to exist.
     */
    static final class Unread implements Callable<Boolean> {
        private final int count;

        Unread(int count) {
            this.count = count;
        }

        @Override
        public Boolean call() {
            return VippieApplication.getMessageStore().getThreads().get(0).getUnreadCount() == count;
        }
    }

    /**
     * True once the list has exactly one row and that row's message reports send status -1.
     */
    static final class Failed implements Callable<Boolean> {
        private final MessagesActivity chat;

        Failed(MessagesActivity chat) {
            this.chat = chat;
        }

        @Override
        public Boolean call() {
            ListAdapter rows = chat.getListAdapter();
            return rows.getCount() == 1 && ((MessageItem) rows.getItem(0)).getMessage().getSendStatus() == -1;
        }
    }

    /**
     * Looks at the newest message in the peer's thread and is true once isSent reports it sent;
     * the thread must not be empty.
     */
    static final class Delivered implements Callable<Boolean> {
        @Override
        public Boolean call() {
            List<ChatMessage> messages = VippieApplication.getMessageStore().getMessages(0, "bob");
            return messages.get(messages.size() - 1).isSent();
        }
    }
}
