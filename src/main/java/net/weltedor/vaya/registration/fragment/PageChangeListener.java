/*
 * Pager callback that, for each newly selected page, selects the matching action bar tab and
 * recolors the tab views through the activity's selectTab.
 */
package net.weltedor.vaya.registration.fragment;

import android.support.v4.view.ViewPager;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final RegistrationActivity activity;
	
	PageChangeListener(RegistrationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageSelected(int position) {
		activity.actionBar.setSelectedNavigationItem(position);
		activity.selectTab(position);
	}
	
}
