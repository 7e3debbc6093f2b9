/*
 * Pauses avatar loading and hides the keyboard when the user starts dragging the list, and resumes
 * loading once scrolling stops.
 */
package net.weltedor.vaya.contacts;

import android.widget.AbsListView;

class ContactsScrollListener implements AbsListView.OnScrollListener {
	final ContactsActivity activity;
	
	ContactsScrollListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			activity.setAvatarLoadingEnabled(false);
			activity.hideKeyboard();
		}
		
		// Fling states change nothing, so loading stays paused until the list comes to rest.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			activity.setAvatarLoadingEnabled(true);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
}
