/*
 * Popup that lists one contact's phone numbers and returns the picked row position to its caller.
 * onCreate reads an id extra, loads the contact from the repository and shows its name and
 * numbers; a missing id, a missing contact or a null number list closes it at once. Every close
 * goes through finish, which sets RESULT_OK with a "types" extra only when a row was picked, and
 * RESULT_CANCELED otherwise.
 */
package net.weltedor.vaya.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.PhoneNumber;

import java.util.List;

import net.weltedor.vaya.BaseActivity;
import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.widget.MainTextView;

public class NumberInfoActivityPopUp extends BaseActivity {

	private MainTextView nameView;
	private ImageView closeButton;
	/**
	 * -1 means no row was picked, which finish turns into a cancel.
	 */
	private int selectedType = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.number_info_popup);

		this.nameView = (MainTextView) findViewById(R.id.number_info_name);
		this.closeButton = (ImageView) findViewById(R.id.close_btn);

		handleIntent();
		bindListeners();
	}

	private void bindListeners() {
		this.closeButton.setOnClickListener(new FinishOnClickListener(this));

	}

	private void handleIntent() {
		Bundle b = getIntent().getExtras();
		if (b.containsKey("id")) {
			loadContact(b.getLong("id"));
		} else {
			finish();// if we got no id, we have nothing to show
		}
	}

	private void loadContact(long contactId) {
		// A null contact leaves numbers null, which takes the finish branch below.
		Contact contact = VippieApplication.getContactsRepository().getContactById(contactId, true);
		List<PhoneNumber> numbers = null;
		if (contact != null) {
			this.nameView.setText(contact.getDisplayName());
			numbers = contact.getPhoneNumbers();
		}
		if (numbers != null) {
			setListAdapter(new NumberInfoAdapter(this, numbers));
		} else {
			finish();// if contact don't have any numbers or contact doesn't
						// exist finish activity
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The list position is stored, not the number's type: picking the second row returns types
		// = 1.
		this.selectedType = position;
		finish();
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		// For a cancel, setResult gets no Intent, so this extra never reaches the caller.
		data.putExtra("types", selectedType);
		if (this.selectedType < 0) {
			setResult(Activity.RESULT_CANCELED);
		} else {
			setResult(Activity.RESULT_OK, data);
		}
		super.finish();
	}
}
