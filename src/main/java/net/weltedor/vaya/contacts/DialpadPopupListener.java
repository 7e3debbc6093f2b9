/*
 * Connects the popup's dialpad to ContactsActivityPopup: of all dialpad events, only a click on
 * the call button has an effect, asking the popup to confirm the entered number, while every other
 * callback has an empty body.
 */
package net.weltedor.vaya.contacts;

import net.weltedor.vaya.R;
import net.weltedor.vaya.dialer.widget.DialpadEventListener;
import net.weltedor.vaya.features.ratecheck.RateInfo;

class DialpadPopupListener implements DialpadEventListener {
	final ContactsActivityPopup activity;

	DialpadPopupListener(ContactsActivityPopup popup) {
		super();
		activity = popup;
	}

	@Override
	public void onDialpadShown() {
	}

	@Override
	public void onButtonClicked(int id) {
		// Other button ids are ignored.
		if (id == R.id.dialpad_btn_dialer_call) {
			activity.confirmNumber();
		}
	}

	@Override
	public void onRateInfo(RateInfo ratecheckResult) {
	}

	@Override
	public void onNumberChanged(String number, int showKeypad) {
	}

	@Override
	public void onEnabledChanged(boolean enabled) {
	}

	@Override
	public void onDialpadHidden() {
	}

	@Override
	public void onDialpadEvent() {
	}

	@Override
	public void onSecondaryAction() {
	}

	@Override
	public void onRateCheck(boolean enabled) {
	}
}
