package net.weltedor.vaya.registration.fragment;

import android.support.v4.app.ad;
import android.support.v7.a.e;
import android.support.v7.a.f;

class TabListener implements f {

	final RegistrationActivity activity;
	
	TabListener(RegistrationActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void c(e tab, ad ft) {
		
	}

	@Override
	public void a(e tab, ad ft) {
		// Only a() reacts, setting the pager's current item from tab.a(). c() and b() do nothing.
		activity.pager.setCurrentItem(tab.a());
	}

	@Override
	public void b(e tab, ad ft) {
		
	}
}
