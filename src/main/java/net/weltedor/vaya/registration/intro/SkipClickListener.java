/*
 * Click handler for the free-call page's skip button that ends the intro, so its host activity
 * must be Intro.
 */
package net.weltedor.vaya.registration.intro;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
	
	final FreeCallFragment fragment;
	
	SkipClickListener(FreeCallFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		((Intro)fragment.getActivity()).finishIntro();
	}

}
