/*
 * Shows a two-item list for the number passed in EXTRA_NUMBER, letting the user place the call as
 * a native phone call or through the app's SIP calling. With no number it finishes at once without
 * setting a layout. The screen finishes when it stops, and both stopping and a back press notify
 * the application that the dialog closed.
 */
package net.weltedor.vaya.dialer;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvatra.contacts.Contact;
import com.jalvatra.sip.SipCall;
import com.jalvatra.sip.SipUri;

import net.weltedor.vaya.BaseActivity;
import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.sip.SipContactsSync;

public class NativeCallmodeActivity extends BaseActivity {

    private TextView titleView;
    private String dialedNumber;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialedNumber = getIntent().getStringExtra("EXTRA_NUMBER");
        if (dialedNumber != null) {
            setContentView(R.layout.native_callmode_dialog);
            titleView = (TextView) findViewById(R.id.dialog_title);
            // The contact may not exist; getDisplayName receives the number as well to fall back
            // on.
            Contact c = VippieApplication.getContactsRepository().getContactByNumber(dialedNumber, false);
            titleView.setText(VippieApplication.getDisplayName(c, dialedNumber));
            setListAdapter(buildListItems());
        } else {
            finish();
        }
    }

    /**
     * Finishing on stop means the dialog does not come back once it is covered or left.
     */
    @Override
    public void onStop() {
        super.onStop();
        finish();
        VippieApplication.onCallmodeDialogClosed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        VippieApplication.onCallmodeDialogClosed();
    }

    /**
     * Positions follow the item order in buildListItems. Only the native choice finishes here; the
     * in-app choice is closed later by onStop.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        switch (position) {
        case 0:
            startNativeCall();
            finish();
            break;
        case 1:
            startCall();
            break;
        }
    }

    private void startCall() {
        // The number is normalized, turned into a SIP URI, resolved and prepared for calling; the
        // URI is released once startCall returns.
        SipUri uri = VippieApplication.prepareCallUri(VippieApplication.resolveUri(SipUri.fromNumber(SipContactsSync.normalizeNumber(dialedNumber))));
        VippieApplication.startCall(this, uri, SipCall.TYPE_AUDIO);
        uri.release();
    }

    private void startNativeCall() {
        VippieApplication.startNativeCall(dialedNumber);
    }

    /**
     * The order of the items is what onListItemClick's positions rely on: 0 is native, 1 is the
     * app.
     */
    private ListAdapter buildListItems() {
        String items[] = { getString(R.string.native_callmode_dialog_native),
                getString(R.string.app_name), };
        return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
    }
}
