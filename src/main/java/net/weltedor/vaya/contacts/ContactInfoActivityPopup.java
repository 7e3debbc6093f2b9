/*
 * Popup form of the contact info screen. It uses its own layout and adds close and back image
 * buttons. The back button is hidden in share pick mode. openDialer brings the dialer to the
 * front, clearing activities above it, and closes this popup.
 */
package net.weltedor.vaya.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import net.weltedor.vaya.DialerTabsActivity;
import net.weltedor.vaya.R;

public class ContactInfoActivityPopup extends ContactInfoActivity {

	private ImageView closeButton;
	private ImageView popupBackButton;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		closeButton = (ImageView) findViewById(R.id.close_btn);
		closeButton.setOnClickListener(new ConfirmClickListener(this));
		popupBackButton = (ImageView) findViewById(R.id.back_btn);

		if (isPickShareMode()) {
			popupBackButton.setVisibility(View.GONE);
		} else {
			popupBackButton.setOnClickListener(new PickContactClickListener(this));
		}
	}

	public void openDialer() {
		final Intent intent = new Intent(this, DialerTabsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.contact_info_popup;
	}
}
