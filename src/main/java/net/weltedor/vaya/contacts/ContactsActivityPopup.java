/*
 * Runs the contacts list as a popup on the contacts_popup layout, adding a close button and a
 * dialpad for typing a number in the transfer and add picking modes. onCreate lets the base class
 * build the screen and then wires the close button, dialpad and dialpad button. confirmNumber
 * returns the typed number as a resolved SIP URI in transfer mode or starts a call in add mode,
 * and finishes in every mode. Opening contact info starts the info popup and finishes this screen.
 */
package net.weltedor.vaya.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.jalvatra.contacts.Contact;
import com.jalvatra.account.AccountCredentials;
import com.jalvatra.sip.SipUri;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.dialer.widget.DialpadContacts;
import net.weltedor.vaya.dialer.widget.DialpadEventListener;
import net.weltedor.vaya.sip.SipContactsSync;
import net.weltedor.vaya.util.StringUtils;

public class ContactsActivityPopup extends ContactsActivity {

    private ImageView closeButton;
	private Button dialpadButton;
    private DialpadContacts dialpad;
    private boolean dialpadVisible = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Window features have to be requested before setContentView, which the base onCreate
		// calls through initLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		
		
		super.refreshList();
		closeButton = (ImageView) findViewById(R.id.close_btn);
		closeButton.setOnClickListener(new FinishClickListener(this));
		dialpad = (DialpadContacts) findViewById(R.id.popup_dialpad);
		dialpad.init();
		dialpad.setListener(createDialpadListener());
		dialpadButton = (Button) findViewById(R.id.dialpad_btn);
		setupDialpadButton();
		
	}
	
	private void setupDialpadButton() {
		// The dialpad button is shown only in the transfer and add picking modes, each with its
		// own click listener; every other mode hides it.
		switch (mode) {
		case PICK_PHONE_NUMBER_FOR_TRANSFER:
			dialpadButton.setVisibility(Button.VISIBLE);
			dialpadButton.setOnClickListener(new PopupActionListener(this));
			break;
		case PICK_PHONE_NUMBER_FOR_ADD:
			dialpadButton.setVisibility(Button.VISIBLE);
			dialpadButton.setOnClickListener(new PopupSecondActionListener(this));
			break;
		default: dialpadButton.setVisibility(Button.GONE); break;
		}
	}
	
	private DialpadEventListener createDialpadListener() {
		return new DialpadPopupListener(this);
	}
	
	final void confirmNumber() {

		switch (mode) {
		case PICK_PHONE_NUMBER_FOR_TRANSFER:
			returnEnteredNumber(dialpad.getNumber());
			break;
		case PICK_PHONE_NUMBER_FOR_ADD:
			callEnteredNumber();
			break;		
		default:
			break;
		}
		// Runs for every mode, including after returnEnteredNumber has already finished the
		// screen.
		finish();		
	}

	final void toggleDialpad() {

		// The flag stores the requested state, so each call flips between opening and hiding the
		// dialpad.
		dialpadVisible = !dialpadVisible;
		setDialpadVisible(dialpadVisible);
	}
	
	private void setDialpadVisible(boolean visible) {
    	if(visible) {
    		openDialpad();
    	} else {
            hideDialpad();	
    	}
    }

	public void openDialpad() {

		hideKeyboard();
		// PopupRefreshRunnable is posted 200 ms after the keyboard is asked to hide.
		dialpadHandler.postDelayed(new PopupRefreshRunnable(this),
				200);
	}
	
    private Handler dialpadHandler = new Handler();

	public void showDialpad() {
        
        dialpad.setVisibility(View.VISIBLE);
        AccountCredentials credentials = VippieApplication.getAccountCredentials();
    	// Vibration and sounds follow the account settings while the dialpad is shown, and
    	// hideDialpad turns both off.
    	dialpad.setVibration(credentials.isVibrationEnabled());
    	dialpad.setSounds(credentials.isSoundEnabled());
    }	
    
	public void hideDialpad() {
        
        dialpad.setVibration(false);
        dialpad.setSounds(false);
    	dialpad.setVisibility(View.GONE);        
    }

    @Override
	protected int getLayoutId() {
    	return R.layout.contacts_popup;
    }
    
    @Override
	protected void openContactInfo(Contact contact)
	{			
		Intent intent = new Intent(this, ContactInfoActivityPopup.class);
		intent.putExtra("EXTRA_CONTACT_ID", contact.getContactId());			
		mode.writeTo(intent);
		applyPanels(intent);
		// This screen finishes, so the info popup's result goes to the original caller.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	}
    
    @Override
	protected void openContactInfoAndReplace(Contact contact)
	{			
		Intent intent = new Intent(this, ContactInfoActivityPopup.class);
		intent.putExtra("EXTRA_CONTACT_ID", contact.getContactId());			
		mode.writeTo(intent);
		applyPanels(intent);

		// Integer.MIN_VALUE marks a missing request_code extra, so the result is forwarded only
		// when the launching intent carried one.
		if (getIntent().getIntExtra("request_code", Integer.MIN_VALUE) > Integer.MIN_VALUE) {
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		}
		startActivity(intent);
		finish();
	}

    private void applyPanels(Intent intent) {
    	// Transfer mode passes 16 to ContactInfoActivity.putPanels, and every other mode passes
    	// 48.
    	switch (mode) {
    	case PICK_PHONE_NUMBER_FOR_TRANSFER:
    		ContactInfoActivity.putPanels(intent, 16);
    		break;
    	default: ContactInfoActivity.putPanels(intent, 48);
    		break;    	
    	}
    }
    
    private void callEnteredNumber() {
    	String number;
    	if (dialpad != null) {
    		number = dialpad.getNumber();
    		// An empty number, or no dialpad, starts no call.
    		if (!StringUtils.isEmpty(number)) {
    			startSipCall(number);
    		}
    	}
    }
    
    protected final void startSipCall(String number) {
    	
    	// The user part is "int" followed by the normalized number, and the raw typed number is
    	// passed as well.
    	SipUri uri = SipUri.create("int" + SipContactsSync.normalizeNumber(number), "", number, "");
		VippieApplication.startCall(this, uri, 1);   	
    }
    
	private void returnEnteredNumber(String number) {
		
		number = SipContactsSync.normalizeNumber(number);
		SipUri sipUri = SipUri.create("int" + number, "", number, "");
		// Unlike startSipCall, the built URI is resolved through VippieApplication.resolveUri
		// before it is returned under the "uri" extra.
		SipUri uri = VippieApplication.resolveUri(sipUri);
		AppLog.info(String.format("Returning uri: %s", uri));
		Intent intent = new Intent();
		intent.putExtra("uri", uri);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public final void nop(View v) {
		/* NOP */
	}
}
