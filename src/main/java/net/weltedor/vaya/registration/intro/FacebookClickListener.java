/*
 * Click handler that calls the fragment's tellFriendHelper.shareOnFacebook, which needs
 * onActivityCreated to have created the helper.
 */
package net.weltedor.vaya.registration.intro;

import android.view.View;

class FacebookClickListener implements View.OnClickListener {
	
	final FreeCallFragment fragment;
	
	FacebookClickListener(FreeCallFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.tellFriendHelper.shareOnFacebook();
	}

}
