package net.weltedor.vaya.registration.intro;

import android.view.View;

class FreeCallSkipListener implements View.OnClickListener {
	
	final FreeCallFragment fragment;
	
	FreeCallSkipListener(FreeCallFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Skips all remaining pages. The host activity must be Intro.
	 */
	@Override
	public void onClick(View v) {
		((Intro)fragment.getActivity()).finishIntro();
	}

}
