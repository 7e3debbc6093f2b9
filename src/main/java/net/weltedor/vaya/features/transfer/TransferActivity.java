/*
 * Screen for moving part of the user's balance to another user. The user picks one of three preset
 * amounts through radio buttons and a recipient through the contact picker, and the send button is
 * enabled only once a recipient is set. Send disables the button and starts BalanceTransferTask on
 * a new thread. The reply returns on the main thread through TransferMessageHandler to
 * handleResponse, which re-enables send and shows a toast for a known result code. On success it
 * also refreshes the balance and closes the screen. The fields amount and toLogin are
 * package-visible because the listeners and the task read or write them.
 */
package net.weltedor.vaya.features.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatra.util.AppLog;
import com.jalvatra.util.Uri;

import net.weltedor.vaya.TitleBarActivity;
import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.contacts.ContactsActivity;
import net.weltedor.vaya.contacts.ContactsActivityPopup;
import net.weltedor.vaya.contacts.ContactsPickMode;
import net.weltedor.vaya.features.balance.BalanceEvent;
import net.weltedor.vaya.features.balance.BalanceSource;
import net.weltedor.vaya.sip.SipContactsSync;
import net.weltedor.vaya.sip.SipUriFormatter;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferActivity extends TitleBarActivity {

    /**
     * Preset amounts. AmountClickListener indexes 0, 1 and 2 map in order to the three radio
     * buttons, so this array and the buttons must stay in step.
     */
    static final int[] amounts = {1, 5, 10};

    /**
     * Request code that onActivityResult matches to recognise the contact picker's result.
     */
    private static final int CONTACT_PICKER_RESULT = 10001;

    /**
     * Set when a contact result with a uri arrives; it alone decides whether updateSendButton
     * enables send.
     */
    private boolean hasRecipient = false;
    /**
     * Passed to the picker as a number-type filter; a value of 0 would leave the extra out of the
     * intent.
     */
    private int contactTypesFilter = 1;
    private TextView contactView;
    private LinearLayout sendButton;
    private LinearLayout selectButton;

    /**
     * Amount text of the chosen preset, written by AmountClickListener and read by
     * SendClickListener; it starts as the first preset.
     */
    String amount;
    /**
     * The amount of the transfer that was sent, which the success message reports.
     */
    private String sentAmount;
    private RadioButton radioOne;
    private RadioButton radioTwo;
    private RadioButton radioThree;

    /**
     * Recipient login looked up from the picked contact; BalanceTransferTask reads it on its
     * worker thread.
     */
    String toLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_transfer);

        setScreenTitle(R.string.transfer_title);

        // Until a radio button is tapped, a transfer uses the first preset, 1.
        amount = String.valueOf(amounts[0]);

        bindViews();
    }

    private void bindViews() {
        selectButton = (LinearLayout)findViewById(R.id.transfer_select_btn);
        contactView = (TextView)findViewById(R.id.transfer_contact);

        radioOne = (RadioButton)findViewById(R.id.transfer_radio_one);
        radioTwo = (RadioButton)findViewById(R.id.transfer_radio_two);
        radioThree = (RadioButton)findViewById(R.id.transfer_radio_three);

        radioOne.setOnClickListener(createAmountListener(0));
        radioTwo.setOnClickListener(createAmountListener(1));
        radioThree.setOnClickListener(createAmountListener(2));

        sendButton = (LinearLayout)findViewById(R.id.transfer_send_btn);
        // Send starts disabled so a transfer cannot begin before a recipient is picked.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new SendClickListener(this));
        selectButton.setOnClickListener(new PickContactClickListener(this));
    }

    private View.OnClickListener createAmountListener(final int index) {
        return new AmountClickListener(this, index);
    }

    /**
     * Gives single-choice behaviour by hand: it clears all three buttons, then checks the one that
     * equals the tapped view. A view that matches none leaves all three unchecked.
     */
    void selectRadio(View button) {
        radioOne.setChecked(false);
        radioTwo.setChecked(false);
        radioThree.setChecked(false);
        if (button.equals(radioOne)) radioOne.setChecked(true);
        if (button.equals(radioTwo)) radioTwo.setChecked(true);
        if (button.equals(radioThree)) radioThree.setChecked(true);
    }

	/**
	 * Launch contact picker activity
	 */
	final void openContactPicker() {
		Intent intent = new Intent(this, ContactsActivityPopup.class);
		ContactsActivity.applyMode(ContactsPickMode.PICK_PHONE_NUMBER_FOR_BALANCE_TRANSFER, intent);
        ContactsActivity.putFilterExtra(intent, ContactsActivity.FILTER_VIPPIE);

		if (contactTypesFilter != 0)
			intent.putExtra("contact_number_types_filter", contactTypesFilter);

		startActivityForResult(intent, CONTACT_PICKER_RESULT);
	}

	/**
	 * Process contact picker result
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes and cancelled picks are ignored, so the recipient stays
		// as it was.
		switch (requestCode) {
		case CONTACT_PICKER_RESULT:
			if (resultCode == RESULT_OK)
				handleContactResult(data);
		}
	}

	/**
	 * Receive selected contact
	 *
	 * @param contactData
	 *            result intent of the contact picker
	 */
	private void handleContactResult(Intent contactData) {
		Uri contactUri = contactData.getParcelableExtra("uri");
		String displayName = contactData.getStringExtra("display_name");

		// A result without a uri hides the contact text and leaves hasRecipient and toLogin
		// unchanged, so a recipient picked earlier can still be sent to.
		if (contactUri != null) {
            contactView.setVisibility(View.VISIBLE);
            SipContactsSync sipContactsSync = VippieApplication.getContactsSync();
            String thisUsersVippieNum = VippieApplication.getAccountCredentials().getPhoneNumber();
            // The picked uri is formatted against the user's own number, and the contacts sync
            // maps the result to the recipient's login.
            String formattedSipName = SipUriFormatter.format(contactUri.toString(), thisUsersVippieNum);
            String vippienumber = sipContactsSync.getVippieNumber(formattedSipName);
            toLogin = vippienumber;
			contactView.setText(displayName+"\n"+contactUri.getUsername());

            hasRecipient = true;
            updateSendButton();
		} else {
			contactView.setVisibility(View.GONE);
			AppLog.warn("No uri in activity result!");
		}
	}

    private void updateSendButton() {
        if (hasRecipient) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    /**
     * Returns null for a null reply or for text that is not a JSON object, printing the exception;
     * handleResponse treats null as no result.
     */
    JSONObject parseResponse(String result) {
        JSONObject jsonObject = null;
        try {
            if(result != null) {
                jsonObject = new JSONObject(result);
            }
        }
        catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Called from the worker thread. The handler field is created with the activity on the main
     * thread, so handleResponse runs on the UI thread. Message code 0 is the only one
     * TransferMessageHandler acts on.
     */
    void postResponse(JSONObject resp) {
        Message msg = handler.obtainMessage(0, resp);
        handler.sendMessage(msg);
    }

    void handleResponse(JSONObject resp) {
        // The reply, or its failure, ends the pending transfer, so send can be tapped again.
        updateSendButton();
        if (resp == null) {
            return;
        }
        try {
            // the server answers with a bracketed result code
            String errorCode = resp.getString("d");
            // Only these four codes give feedback. Any other value of d shows nothing and leaves
            // the screen open, and a missing d key throws JSONException, which is only printed.
            if ("[-4]".equals(errorCode) ) {
                showToastResId(R.string.transfer_too_big);
            } else if ("[-2]".equals(errorCode)) {
                showToastResId(R.string.transfer_dest_not_supported);
            } else if ("[-10]".equals(errorCode) ) {
                showToastResId(R.string.transfer_error);
            } else if ("[0]".equals(errorCode)) {
                // The success text is followed directly by sentAmount, the amount captured when
                // send was tapped, so a later tap on a radio button does not change the message.
                showToast(getString(R.string.transfer_balance_success) + sentAmount);
                refreshBalance();
                finishActivity();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void refreshBalance() {
        BalanceSource balanceProvider = VippieApplication.getBalanceSource();
        // The refresh is skipped when no balance source is available.
        if (balanceProvider != null)
            balanceProvider.refresh(BalanceEvent.REFRESH);
    }

    protected void finishActivity() {
        finish();
    }

    private void showToast(String text) {
        Toast.makeText(getActivityContext(), text, Toast.LENGTH_LONG).show();
    }

    private void showToastResId(int textId) {
        Toast.makeText(getActivityContext(), textId, Toast.LENGTH_LONG).show();
    }

    /**
     * Each tap starts a new thread for the network call. The reply comes back through postResponse.
     * Send stays disabled until then, so a transfer is posted once.
     */
    void startTransfer(String amount) {
        sendButton.setEnabled(false);
        // Stored here because the user can tap another amount while the request is still running.
        sentAmount = amount;
        BalanceTransferTask balanceTransferTask = new BalanceTransferTask(this, amount);
        new Thread(balanceTransferTask).start();
    }

    /**
     * Initialised when the activity is constructed; messages posted to it reach handleResponse on
     * this activity.
     */
    private Handler handler = new TransferMessageHandler(this);
}
