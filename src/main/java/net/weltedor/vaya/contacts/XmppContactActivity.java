/*
 * Activity for showing, adding or editing one XMPP contact, with its mode chosen by the
 * request_code extra (default 103, show only). onCreate reads the mode and any contact Parcelable
 * from the intent, shows the contact's name and registers itself as the bottom bar callback.
 * getButtonIds and getLayoutId describe the bar, and onBarReady looks up its two buttons and sets
 * the views for the mode. The left button returns RESULT_OK with a new XmppContact built from the
 * edit fields in add and edit modes; the right button just finishes.
 */
package net.weltedor.vaya.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import net.weltedor.vaya.R;
import net.weltedor.vaya.ThemedActivity;
import net.weltedor.vaya.service.xmpp.XmppContact;
import net.weltedor.vaya.service.xmpp.XmppUri;
import net.weltedor.vaya.widget.BottomBar;
import net.weltedor.vaya.widget.MainButton;
import net.weltedor.vaya.widget.BottomBarCallback;
import com.jalvatra.util.AppLog;

public class XmppContactActivity extends ThemedActivity implements BottomBarCallback {
	/**
	 * Order matches the left and right buttons that onButtonClick handles.
	 */
	private static final int[] buttonIds = { R.id.btn_left, R.id.btn_right };

	private TextView contactNameView;

	private TableLayout editTable;
	private EditText jidEdit;
	private EditText nameEdit;

	private MainButton leftButton;
	private MainButton rightButton;

	private BottomBar bottomBar;

	// 101: add, 102: edit, 103: show only
	private int mode = 103;

	/**
	 * Callers use this to pick the mode, 101, 102 or 103, before starting the activity.
	 */
	public static void putRequestCode(Intent intent, int code) {
		intent.putExtra("request_code", code);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xmpp_contact_info);

		this.contactNameView = (TextView) findViewById(R.id.contact_info_name);
		this.editTable = (TableLayout) findViewById(R.id.contact_info_edit);
		this.jidEdit = (EditText) findViewById(R.id.jid_edt);
		this.nameEdit = (EditText) findViewById(R.id.name_edt);
		this.bottomBar = (BottomBar) findViewById(R.id.contact_info_bottom_bar);

		initFromIntent();

		// initFromIntent runs first, so mode already holds the intent's value before the bar gets
		// this callback.
		this.bottomBar.setEventHandler(this);
	}

	private void initFromIntent() {
		this.mode = getIntent().getIntExtra("request_code", 103);
		XmppContact contact = getContactFromIntent();
		if (contact != null) {
			this.contactNameView.setText(contact.getName());
		}
		AppLog.debug(String.format("Activity start in mode: %d", this.mode));
	}

	@Override
	public void onButtonClick(MainButton button) {
		// Clicks on any other button id are ignored.
		switch (button.getId()) {
		case R.id.btn_left:
			saveAndFinish();
			break;
		case R.id.btn_right:
			cancel();
			break;
		}
	}

	private void saveAndFinish() {
		Intent intent = new Intent();
		putContactResult(intent);
		// In show mode the result is still RESULT_OK, but the Intent carries no contact.
		setResult(RESULT_OK, intent);
		finish();
	}

	private void putContactResult(Intent intent) {
		switch (mode) {
		case 101:
		case 102:
			// In edit mode the jid field is disabled, so it still holds the address filled in by
			// setEditMode.
			XmppUri xmppUri = XmppUri.parse(this.jidEdit.getText().toString());
			String name = this.nameEdit.getText().toString();
			intent.putExtra("contact", new XmppContact(xmppUri, name));
			break;
		default:
			break;
		}
	}

	private void cancel() {
		// No result is set, so the caller gets Android's default RESULT_CANCELED.
		finish();
	}

	@Override
	public int[] getButtonIds() {
		return buttonIds;
	}

	@Override
	public int getLayoutId() {
		return R.layout.bottom_bar_left_right;
	}

	@Override
	public void onBarReady(BottomBar bottomBar) {
		// Buttons are looked up through the bottomBar field, not the parameter.
		this.leftButton = (MainButton) this.bottomBar.findViewById(R.id.btn_left);
		this.rightButton = (MainButton) this.bottomBar.findViewById(R.id.btn_right);

		// setEditMode writes both button labels, so it needs the buttons found above.
		setViewsForMode(mode);
	}

	/**
	 * The parameter shadows the field; onBarReady passes the field, so both hold the same value.
	 */
	private void setViewsForMode(int mode) {
		AppLog.debug(String.format("Setting views for: %d", this.mode));
		switch (mode) {
		case 101:
			// Add mode: the jid can be typed in.
			setEditMode(true);
			this.jidEdit.setEnabled(true);
			break;
		case 102:
			// Edit mode: the jid is shown but locked, so only the name can change.
			setEditMode(true);
			this.jidEdit.setEnabled(false);
			break;
		// Other mode values match no case and leave the views and button labels as the layout
		// defines them.
		case 103:
			setEditMode(false);
			break;
		}
	}

	private XmppContact getContactFromIntent() {
		return (XmppContact) getIntent().getParcelableExtra("contact");
	}

	private String getJidFromIntent() {
		return getIntent().getStringExtra("jid");
	}

	private void setEditMode(boolean visible) {

		if (visible) {
			// Prefill comes from the contact Parcelable if present, otherwise only the jid comes
			// from the "jid" extra.
			XmppContact contact = getContactFromIntent();
			if (contact != null) {
				this.nameEdit.setText(contact.getName());
				this.jidEdit.setText(contact.getUri().getAddress());
			} else {
				String jid = getJidFromIntent();
				this.jidEdit.setText(jid);
			}
			this.editTable.setVisibility(View.VISIBLE);
		} else {
			this.editTable.setVisibility(View.GONE);
		}
		// Labels are set in both branches, so show mode also gets OK and Cancel.
		this.leftButton.setText(R.string.button_ok);
		this.rightButton.setText(R.string.button_cancel);

	}
}
