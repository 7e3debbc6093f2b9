/*
 * Click handler that calls the page fragment's onNext, which advances the intro or finishes it on
 * the last page.
 */
package net.weltedor.vaya.registration.intro;

import android.view.View;

class NextClickListener implements View.OnClickListener {

	final IntroPageFragment fragment;
	
	NextClickListener(IntroPageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.onNext();
	}
}
