package net.weltedor.vaya.registration.fragment;

import android.app.ActionBar;
import android.app.FragmentTransaction;

class TabListener implements ActionBar.TabListener {

	final RegistrationActivity activity;
	
	TabListener(RegistrationActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Only onTabSelected reacts, setting the pager's current item from tab.getPosition(). The
		// other two do nothing.
		activity.pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}
}
