/*
 * Click handler that calls tellFriendHelper.shareOnTwitter, which needs the fragment's
 * onActivityCreated to have created the helper.
 */
package net.weltedor.vaya.registration.intro;

import android.view.View;

class TweetClickListener implements View.OnClickListener {

	
	final FreeCallFragment fragment;
	
	
	TweetClickListener(FreeCallFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.tellFriendHelper.shareOnTwitter();
	}

}
