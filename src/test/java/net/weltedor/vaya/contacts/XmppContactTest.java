/*
 * Walks an XMPP contact through its whole life on the roster: added from the contacts screen's
 * options menu, renamed from its row's context menu, shown read-only, then deleted after a confirm
 * dialog. Each add or edit goes through fillAndSave, which runs the XMPP contact screen that the
 * contacts screen started for a result and feeds that result back, since Robolectric only records
 * started activities. The roster is read straight from the XMPP service after each step.
 */
package net.weltedor.vaya.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import net.weltedor.vaya.R;
import net.weltedor.vaya.TestApp;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.service.xmpp.XmppConnection;
import net.weltedor.vaya.service.xmpp.XmppContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class XmppContactTest {

    /** Runs the XMPP contact screen that the contacts screen started, and hands its result back. */
    private static void fillAndSave(ContactsActivity contacts, String jid, String name) {
        // Pops the pending start-for-result, so one must be queued; its intent decides whether the
        // screen opens in add or edit mode.
        ShadowActivity.IntentForResult started = shadowOf(contacts).getNextStartedActivityForResult();
        XmppContactActivity screen = Robolectric.buildActivity(XmppContactActivity.class, started.intent).setup().get();
        TestApp.idle();
        // A null jid leaves the field as the screen filled it, which the edit step needs because
        // the JID is locked there.
        if (jid != null) {
            ((EditText) screen.findViewById(R.id.jid_edt)).setText(jid);
        }
        ((EditText) screen.findViewById(R.id.name_edt)).setText(name);
        // The left button saves; the screen must finish with RESULT_OK before its result intent is
        // handed on.
        screen.findViewById(R.id.btn_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Delivering the result on the original intent lets the contacts screen run its result
        // handling, which updates the roster; the idle then runs any work it posts.
        shadowOf(contacts).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        TestApp.idle();
    }

    @Test
    public void xmppContactIsAddedEditedShownAndDeletedOnTheRoster() throws Exception {
        TestApp.startHosts();
        TestApp.signIn();
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        TestApp.idle();
        XmppConnection.Roster roster = VippieApplication.getXmppService().getRoster();

        // add: options item 1 opens the screen in add mode
        contacts.onOptionsItemSelected(new RoboMenuItem(1));
        fillAndSave(contacts, "carol@jabber.example", "Carol");
        assertEquals("Carol", roster.findContact("carol@jabber.example").getName());

        // edit: the row's menu item Edit opens it with the JID locked
        XmppContactItemCallbacks callbacks = new XmppContactItemCallbacks(contacts);
        // A row is built from the pool for the stored contact so the context menu can be driven
        // without tapping the list.
        ContactRow row = contacts.rowPool.obtainXmppRow(roster.findContact("carol@jabber.example"), callbacks);
        callbacks.onContextMenuItemSelected(row, 0, new RoboMenuItem(2));
        fillAndSave(contacts, null, "Carol B");
        XmppContact edited = roster.findContact("carol@jabber.example");
        assertEquals("Carol B", edited.getName());
        assertEquals("Carol B (carol@jabber.example)", XmppContactRow.formatDisplayName(edited));

        // show: read-only screen with the name
        Intent show = new Intent(contacts, XmppContactActivity.class).putExtra("contact", edited);
        XmppContactActivity shown = Robolectric.buildActivity(XmppContactActivity.class, show).setup().get();
        assertEquals("Carol B", ((android.widget.TextView) shown.findViewById(R.id.contact_info_name)).getText().toString());
        assertEquals(android.view.View.GONE, shown.findViewById(R.id.contact_info_edit).getVisibility());

        // delete: confirmed, then gone from the roster
        row = contacts.rowPool.obtainXmppRow(edited, callbacks);
        callbacks.onContextMenuItemSelected(row, 0, new RoboMenuItem(3));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Only the positive button removes the contact; idling lets the removal run before the
        // roster is checked.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertNull(roster.findContact("carol@jabber.example"));
    }
}
