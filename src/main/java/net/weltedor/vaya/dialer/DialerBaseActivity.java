/*
 * Base for the dialer screen. It inflates the dialer layout and keeps a DialerRegistrationListener
 * registered with the SIP manager for the activity's whole lifetime. It offers empty hooks that
 * subclasses override to react to registration, connection, status and account changes. It also
 * turns typed numbers and contacts into outgoing audio calls, and passes key presses through the
 * isKeyConsumed check.
 */
package net.weltedor.vaya.dialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.jalvatra.contacts.Contact;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.R;
import net.weltedor.vaya.ThemedActivity;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.sip.SipContactsSync;

/**
 * Base of the dialpad screen: sets its layout, turns SIP registration events into the hooks below
 * and places calls.
 */
public class DialerBaseActivity extends ThemedActivity {

    private final DialerRegistrationListener registrationMonitor = new DialerRegistrationListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer);
        // Added here and removed in onDestroy, so the hooks can fire at any time between the two,
        // including while the screen is in the background.
        VippieApplication.getSipManager().addListener(registrationMonitor);
    }

    @Override
    protected void onDestroy() {
        VippieApplication.getSipManager().removeListener(registrationMonitor);
        super.onDestroy();
    }

    protected void onRegistering() {
    }

    protected void onNotRegistered() {
    }

    protected void onSipConnected() {
    }

    protected void onSipDisconnected() {
    }

    protected void onRegistrationEvent(int eventType, int sipCode, String sipMessage) {
    }

    protected void onStatusChanged(int subStatus, int status) {
    }

    protected void onAccountChanged(SipAccount account) {
    }

    /**
     * Keys consumed here are not passed on when pressed either.
     */
    protected boolean isKeyConsumed(int keyCode) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the event as handled, so the default handling in super never sees
        // that key.
        if (isKeyConsumed(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    boolean isRegistered() {
        return VippieApplication.isRegistered();
    }

    boolean isRegistering() {
        return VippieApplication.getSipService().isRegistering();
    }

    /**
     * A call key press while a call runs is ignored.
     */
    boolean isCalling() {
        // True whenever the SIP service holds any call at all; an ended call counts until it is
        // cleared.
        return VippieApplication.getSipService().getCalls().length > 0;
    }

    /**
     * Called after every dialpad key press.
     */
    protected void updateDialpadState() {
    }

    /**
     * Places an app call to the number; the call keeps it as the last number.
     */
    void callNumber(String number) {
        // The steps run in a fixed order: normalize the number, build a SIP URI, resolve it, then
        // prepare it for calling. The URI is released only after startCall has been given it.
        SipUri uri = VippieApplication.prepareCallUri(VippieApplication.resolveUri(SipUri.fromNumber(SipContactsSync.normalizeNumber(number))));
        VippieApplication.startCall(this, uri, SipCall.TYPE_AUDIO);
        uri.release();
    }

    void callContact(Contact contact) {
        // The contact must have at least one phone number. The user part of the first number's URI
        // is dialled like a typed number.
        callNumber(contact.getPhoneNumbers().getFirst().getUri().getUsername());
    }

    void openChat(Contact contact) {
        Intent intent = VippieApplication.getIntentFactory().createContactIntent(contact);
        startActivity(intent);
    }

    boolean onContextMenuItemSelected(int selectedIndex, MenuItem menuItem) {
        // The index is not used; the menu item alone picks the action.
        return onContextItemSelected(menuItem);
    }

    Context getActivityContext() {
        return this;
    }
}
