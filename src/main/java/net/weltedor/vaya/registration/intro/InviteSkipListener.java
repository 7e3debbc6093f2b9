/*
 * Click handler that ends the intro through Intro.finishIntro, so the fragment's host activity
 * must be Intro.
 */
package net.weltedor.vaya.registration.intro;

import android.view.View;

class InviteSkipListener implements View.OnClickListener {
	
	final InviteFragment fragment;
	
	InviteSkipListener(InviteFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		((Intro)fragment.getActivity()).finishIntro();
	}

}
