/*
 * Shows the list of message threads and opens a conversation or a new message from it. Listeners
 * for message events, SIP contact sync and the XMPP service are added in onResume and removed in
 * onPause. Thread updates start a ThreadsLoadTask or ThreadsRefreshTask that reports to the
 * handler, and only the latest task of each kind keeps a handler. A long press builds a context
 * menu by thread type, whose item ids 0 to 3 drive onMenuItemSelected. Two request codes come back
 * through onActivityResult: 1 from the contact picker and 101 from the XMPP contact screen.
 */
package net.weltedor.vaya.messages;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jalvatra.messaging.ChatMessage;
import com.jalvatra.messaging.MessageEventListener;
import com.jalvatra.messaging.MessageEventRegistry;
import com.jalvatra.messaging.MessageThread;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.R;
import net.weltedor.vaya.ThemedActivity;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.contacts.ContactDetails;
import net.weltedor.vaya.contacts.XmppContactActivity;
import net.weltedor.vaya.contacts.picker.ContactPickerCallback;
import net.weltedor.vaya.contacts.picker.ContactPickerFactory;
import net.weltedor.vaya.messages.widget.MessageThreadsList;
import net.weltedor.vaya.service.xmpp.XmppContact;
import net.weltedor.vaya.service.xmpp.XmppContactException;
import net.weltedor.vaya.service.xmpp.XmppListener;
import net.weltedor.vaya.sip.SipContactsSync;
import net.weltedor.vaya.sip.SipEventListener;
import net.weltedor.vaya.widget.MainButton;

public class MsgThreadsActivity extends ThemedActivity implements View.OnClickListener, MessageEventListener {

    /**
     * Static, so it is shared by every instance and read through isShown without a reference; it
     * is true between onResume and onPause.
     */
    private static boolean resumed;

    MessageThreadsList threadsList;

    private MainButton newMessageButton;

    private MessageEventRegistry eventRegistry;

    /**
     * Latest load task; a replaced or destroyed one has its handler set to null, so it no longer
     * posts results.
     */
    private ThreadsLoadTask loadTask;

    private ThreadsRefreshTask refreshTask;

    /**
     * Kept from addToPhonebook so onActivityResult can hand the picker its result for request code
     * 1.
     */
    private ContactPickerCallback contactPicker;

    /**
     * Passed to each new load and refresh task.
     */
    Handler handler = new ThreadsHandler(this);

    private XmppListener xmppListener = new XmppStatusListenerImpl(this);

    private final ImageReadyListener imageCallback = new ImageReadyListener(this);

    private SipEventListener sipListener = new SipRegistrationListenerImpl(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.messages_title);
        setContentView(R.layout.messages_threads);

        newMessageButton = (MainButton) findViewById(R.id.btn_messages_new);
        newMessageButton.setOnClickListener(this);

        threadsList = (MessageThreadsList) findViewById(R.id.messages_threads_list);
        threadsList.setOnItemClickListener(new ThreadItemClickListener(this));
        threadsList.setImageReadyCallback(imageCallback);

        // The message store serves as the event registry that onResume subscribes this activity
        // to.
        eventRegistry = VippieApplication.getMessageStore();
        registerForContextMenu(threadsList);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are added on every resume and removed in onPause, so updates arrive only while
        // the screen is in front.
        eventRegistry.addListener(this);
        VippieApplication.getContactsSync().addListener(sipListener);
        VippieApplication.getXmppService().addListener(xmppListener);

        // Reloads the rows first and then starts a refresh task.
        refreshList(true);
        resumed = true;
    }

    @Override
    protected void onPause() {
        eventRegistry.removeListener(this);
        VippieApplication.getContactsSync().removeListener(sipListener);
        VippieApplication.getXmppService().removeListener(xmppListener);

        super.onPause();
        // Cleared after super.onPause, so isShown reads true until that call returns.
        resumed = false;
    }

    public static boolean isShown() {
        return resumed;
    }

    @Override
    protected void onDestroy() {
        imageCallback.release();
        unregisterForContextMenu(threadsList);
        threadsList = null;

        // Detaching the handlers keeps still-running tasks from reporting to this destroyed
        // activity, whose list is already null.
        if (loadTask != null) {
            loadTask.setHandler(null);
        }
        loadTask = null;

        if (refreshTask != null) {
            refreshTask.setHandler(null);
        }
        refreshTask = null;

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;

        // BACK is returned as unhandled without calling the superclass, and CALL is consumed so it
        // does nothing here; other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                consumed = false;
                break;
            case KeyEvent.KEYCODE_CALL:
                consumed = true;
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean consumed;

        // BACK is again returned unhandled without the superclass, matching onKeyDown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                consumed = false;
                break;
            default:
                consumed = super.onKeyUp(keyCode, event);
        }
        return consumed;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info;
        // A menu whose info is not an adapter entry is logged and left empty.
        try {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            AppLog.debug(e);
            return;
        }

        final MessageThread thread = (MessageThread) threadsList.getAdapter().getItem(info.position);
        menu.setHeaderTitle(VippieApplication.getDisplayName(thread.getAddress()));

        // Type 0 gets the contact menu and type 1 the XMPP menu; any other type shows only the
        // header.
        switch (thread.getType()) {
            case 0:

                buildContactMenu(menu, thread);
                break;
            case 1:

                buildXmppMenu(menu, thread);
                break;
        }
    }

    /**
     * Item ids 0 for call, 1 for delete and 3 for add to phonebook match the cases in
     * onMenuItemSelected.
     */
    private void buildContactMenu(ContextMenu menu, MessageThread thread) {

        menu.add(0, 0, 0, R.string.menu_call);
        menu.add(0, 1, 0, R.string.menu_delete);
        final String defName = getString(R.string.contact_name_default);
        // Add to phonebook is offered only when the name resolved for the contact found by this
        // number equals the default contact name, which the code treats as no named contact.
        if (defName.equals(VippieApplication.getDisplayName(
                VippieApplication.getContactsRepository().getContactByNumber(thread.getAddress(), true), defName))) {

            menu.add(0, 3, 0, R.string.menu_add_to_phonebook);
        }
    }

    private void buildXmppMenu(ContextMenu menu, MessageThread thread) {

        final String address = thread.getAddress();
        try {
            // Add contact, id 2, appears only when the roster has no entry for the address; if the
            // lookup throws, the error is logged and the entry is left out.
            if (VippieApplication.getXmppService().getRoster().findContact(address) == null) {

                menu.add(0, 2, 0, R.string.menu_add_xmpp_contact);
            }
        } catch (Exception e) {
            AppLog.warn(e);
        }
        // Delete is added in every case, after the optional add entry.
        menu.add(0, 1, 0, R.string.menu_delete);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        AdapterView.AdapterContextMenuInfo menuInfo
                = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // Items with no menu info, such as those outside a context menu, go to the superclass.
        if (menuInfo == null) {

            return super.onMenuItemSelected(featureId, item);
        }
        // The thread is read from the adapter at the menu's position when the item is chosen.
        final MessageThread sel = (MessageThread) threadsList.getAdapter().getItem(menuInfo.position);

        boolean handled;
        switch (item.getItemId()) {
            case 0:
                AppLog.debug("MessagesActivity: ContextMenu: Call");
                callContact(sel);
                handled = true;
                break;
            case 1:
                AppLog.debug("MessagesActivity: ContextMenu: Delete");
                deleteThread(sel);
                handled = true;
                break;
            case 2:
                addXmppContactFromThread(sel);
                handled = true;
                break;
            case 3:
                addToPhonebook(sel);
                handled = true;
                break;
            default:
                handled = super.onMenuItemSelected(featureId, item);
                break;
        }
        return handled;
    }

    private void addXmppContactFromThread(MessageThread thread) {

        final String jid = thread.getAddress();

        openXmppContact(jid);
    }

    private void openXmppContact(String jid) {

        final Intent intent = new Intent(this, XmppContactActivity.class);
        // The same 101 request code is stored in the intent and passed to startActivityForResult,
        // and onActivityResult handles it by saving the returned contact.
        XmppContactActivity.putRequestCode(intent, 101);
        // A null jid opens the screen with no jid extra.
        if (jid != null) {

            intent.putExtra("jid", jid);
        }
        startActivityForResult(intent, 101);
    }

    private void callContact(MessageThread thread) {

        final String address = thread.getAddress();
        final String login = thread.getAccount().getLogin();
        // No call is placed for a null address or an empty login.
        if (address != null && !"".equals(login)) {
            final SipUri uri = SipUri.create(login, "", address, "");
            if (login.startsWith("int")) {

                VippieApplication.startCall(this, uri, 1);
            } else {

                VippieApplication.startCall(this, uri, 1);
            }

            // The uri is released once startCall returns.
            uri.release();
        }
    }

    private void deleteThread(MessageThread thread) {
        // A null thread is ignored, and store failures are only logged.
        if (thread != null) {

            try {
                VippieApplication.getMessageStore().deleteThread(thread.getType(), thread);
            } catch (Exception e) {
                AppLog.debug(e);
            }
        }
    }

    void refreshItem(int pos, boolean remove) {
        // With remove set, the row is cleared before a fresh load task reloads it; onThreadUpdated
        // passes false, which skips the clearing.
        if (remove) {
            threadsList.updateItem(pos, null);
        }

        loadThreads(pos);
    }

    // replaces a running load task; the old one no longer reports to the handler
    private synchronized void loadThreads(int pos) {
        if (loadTask != null) {
            loadTask.setHandler(null);
        }
        loadTask = new ThreadsLoadTask(pos);
        loadTask.setHandler(handler);
        loadTask.start();
    }

    void refreshList(boolean clear) {
        if (clear) {

            threadsList.reloadItems();
        }

        startRefreshTask();
    }

    /**
     * Same replacement rule as loadThreads: the old task loses its handler, so only the newest
     * refresh reports. Both methods lock the activity, so they never run at once.
     */
    private synchronized void startRefreshTask() {
        if (refreshTask != null) {
            refreshTask.setHandler(null);
        }
        refreshTask = new ThreadsRefreshTask();
        refreshTask.setHandler(handler);
        refreshTask.start();
    }

    protected void openMessages(MessageThread thread) {
        if (thread != null) {
            final Intent intent = new Intent(this, MessagesActivity.class);
            // The thread's address, type and login are passed as extras; the thread's account must
            // be non-null here.
            MessagesActivity.putAddressExtra(intent, thread.getAddress());
            MessagesActivity.putTypeExtra(intent, thread.getType());
            MessagesActivity.putLoginExtra(intent, thread.getAccount().getLogin());

            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == newMessageButton) {
            // A new message opens with type 0 and no address extra.
            openNewMessage(0);
        }
    }

    private void openNewMessage(int type) {
        final Intent intent = new Intent(this, MessagesActivity.class);
        MessagesActivity.putTypeExtra(intent, type);
        startActivity(intent);
    }

    @Override
    public void onThreadUpdated(int position) {
        // Registry callback: the reported position is reloaded without clearing the row first.
        refreshItem(position, false);
    }

    @Override
    public void onMessageEvent(ChatMessage message) {
        //nothing to do
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before either request code is handled.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1: {
                // Request code 1 comes from contactPicker.start in addToPhonebook. The picker is
                // null if none was started.
                if (contactPicker != null) {
                    contactPicker.handleResult(this, resultCode, data);
                }
                break;
            }
            case 101: {
                // The returned intent is expected to carry the chosen XmppContact under the
                // contact key.
                final XmppContact contact = data.getParcelableExtra("contact");

                AppLog.debug(String.format("XMPP adding contact: %s", contact));

                saveXmppContact(contact);

                break;
            }
        }
    }

    private void saveXmppContact(XmppContact contact) {
        try {
            VippieApplication.getXmppService().addContact(contact);
        } catch (XmppContactException ex) {
            AppLog.warn(ex);
            // Error code 7 gets its own toast, any other XmppContactException code shows the
            // generic add error, and other exceptions are only logged.
            if (ex.getError().getCode() == 7) {
                showToast(R.string.xmpp_not_registered_error);
            } else {
                showToast(R.string.contact_add_error);
            }
        } catch (Exception e) {
            AppLog.debug(e);
        }
    }

    private void showToast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_LONG).show();
    }

    private void addToPhonebook(MessageThread t) {

        if (t != null) {
            final ContactDetails contact = new ContactDetails();
            final String address = t.getAddress();
            // The address kind passed is 6 when SipContactsSync.isAlphaAddress accepts the address
            // and 3 otherwise.
            ContactDetails.update(contact, address,
                    SipContactsSync.isAlphaAddress(address) ? 6 : 3);

            contactPicker = ContactPickerFactory.create(contact);
            // Request code 1 returns through onActivityResult, which passes the result to this
            // picker.
            contactPicker.start(this, 1);
        }
    }
}
