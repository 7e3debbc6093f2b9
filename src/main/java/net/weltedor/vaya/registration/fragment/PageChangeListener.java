package net.weltedor.vaya.registration.fragment;

import android.support.v4.view.cc;

class PageChangeListener extends cc {
	final RegistrationActivity activity;
	
	PageChangeListener(RegistrationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(int position) {
		activity.actionBar.a(position);
		// Restyles both tab views for the new page position.
		activity.selectTab(position);
	}
	
}
