/*
 * Drives the message threads tab with simulated incoming SIP messages and checks the list and what
 * its controls start. Each test opens the tab through ChatHost and feeds messages with
 * PJSIPWrapper. It then waits with TestApp.await on a Callable such as RowCount, because the rows
 * arrive asynchronously. The first test checks one row per peer with the newest on top, the unread
 * count, a row tap and the new-message button. The second works the context menu through openMenu,
 * which first lays the list out so a child row exists to long-press; text reads a TextView out of
 * a row.
 */
package net.weltedor.vaya.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvatra.pjsipwrapper.PJSIPWrapper;

import java.util.ArrayList;
import java.util.List;

import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ThreadsListTest {

    @Test
    public void threadsListShowsOneRowPerPeerNewestFirstAndOpensThem() throws Exception {
        MsgThreadsActivity threads = ChatHost.openMessagesTab();
        ListView list = (ListView) threads.findViewById(R.id.messages_threads_list);
        PJSIPWrapper.simulateIncomingMessage("sip:bob@sip.example", "text/plain", "hi from bob");
        // Waits for the first row before sending more, so the next messages arrive with the list
        // already showing.
        TestApp.await(new RowCount(list, 1));
        // Keeps the next message's arrival apart in time from the previous one, so the
        // newest-first order checked below cannot be a tie.
        Thread.sleep(5);
        // with the list open: a new peer's message, then a known peer's
        PJSIPWrapper.simulateIncomingMessage("sip:carol@sip.example", "text/plain", "hi from carol");
        TestApp.await(new RowCount(list, 2));
        Thread.sleep(5);
        // A second message from the first peer: its thread must move back above the newer peer's
        // thread.
        PJSIPWrapper.simulateIncomingMessage("sip:bob@sip.example", "text/plain", "again");
        // Row 0 showing the latest text signals that the reordering has reached the adapter;
        // getView with a null convertView builds a fresh row on each call.
        TestApp.await(() -> "again".equals(text(list.getAdapter().getView(0, null, list), R.id.messages_thread_row_text)));

        View row = list.getAdapter().getView(0, null, list);
        assertTrue(text(row, R.id.messages_thread_row_name).contains("bob"));
        assertEquals("again", text(row, R.id.messages_thread_row_text));
        // Two messages from this peer and none read yet, so the unread counter reads 2.
        assertEquals("2", text(row, R.id.messages_thread_row_unread));
        assertFalse(text(row, R.id.messages_thread_row_date).isEmpty());
        // The other peer is pushed down to row 1.
        assertEquals("hi from carol", text(list.getAdapter().getView(1, null, list), R.id.messages_thread_row_text));

        // Tapping position 0 opens the top thread; both extras carry only the user part of the
        // peer's SIP address.
        list.performItemClick(row, 0, 0);
        Intent open = ChatHost.awaitStarted();
        assertEquals(MessagesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("bob", open.getStringExtra("EXTRA_ADDRESS"));
        assertEquals("bob", open.getStringExtra("EXTRA_LOGIN"));

        threads.findViewById(R.id.btn_messages_new).performClick();
        Intent fresh = ChatHost.awaitStarted();
        assertEquals(MessagesActivity.class.getName(), fresh.getComponent().getClassName());
        // The new-message button starts the same activity with no address, so no peer is preset.
        assertNull(fresh.getStringExtra("EXTRA_ADDRESS"));
    }

    @Test
    public void contextMenuCallsDeletesAndAddsToPhonebook() throws Exception {
        MsgThreadsActivity threads = ChatHost.openMessagesTab();
        PJSIPWrapper.simulateIncomingMessage("sip:dave@sip.example", "text/plain", "hello");
        // Runs the posted main-looper work for the incoming message before the list is read.
        TestApp.idle();
        ListView list = (ListView) threads.findViewById(R.id.messages_threads_list);
        TestApp.await(new RowCount(list, 1));

        List<String> items = openMenu(list);
        // The order matters: the clicks below choose by index, 0 Call, 1 Delete, 2 Add to
        // phonebook.
        assertEquals("[Call, Delete, Add to phonebook]", items.toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestApp.idle();
        // Call stores the peer's user part as the last number.
        assertEquals("dave", VippieApplication.getLastNumber());

        openMenu(list);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent picker = ChatHost.awaitStarted();
        // Add to phonebook must start some activity; only that one was started is checked.
        assertNotNull("no contact picker", picker);

        // Delete goes last because it removes the only row the menu is opened on.
        openMenu(list);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestApp.idle();
        // The store is emptied at once, but the list only drops the row after the tab is selected
        // again.
        assertTrue(VippieApplication.getMessageStore().getThreads().isEmpty());
        ChatHost.reselectMessagesTab();
        TestApp.await(new RowCount(list, 0));
    }

    static List<String> openMenu(ListView list) {
        // Without an exact measure and layout the ListView has no child views, and getChildAt(0)
        // would be null; 480 by 800 leaves room for the row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertTrue(list.showContextMenuForChild(list.getChildAt(0)));
        TestApp.idle();
        // The context menu shows as an AlertDialog whose adapter items are MenuItems; their titles
        // are collected in menu order.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            titles.add(((MenuItem) dialog.getListView().getAdapter().getItem(i)).getTitle().toString());
        }
        return titles;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Condition for TestApp.await that holds once the adapter reports exactly count rows; a count
     * of 0 waits for an emptied list.
     */
    static final class RowCount implements java.util.concurrent.Callable<Boolean> {
        private final ListView list;
        private final int count;

        RowCount(ListView list, int count) {
            this.list = list;
            this.count = count;
        }

        @Override
        public Boolean call() {
            return list.getAdapter().getCount() == count;
        }
    }
}
