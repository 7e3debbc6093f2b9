/*
 * Click handler that opens the offer link through the invite fragment's openOfferLink.
 */
package net.weltedor.vaya.registration.intro;

import android.view.View;

class OfferClickListener implements View.OnClickListener {
	
	final InviteFragment fragment;
	
	OfferClickListener(InviteFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.openOfferLink();
	}

}
