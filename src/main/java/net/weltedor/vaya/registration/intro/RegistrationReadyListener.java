/*
 * Account state listener that ignores warnings and errors and, on completion, posts
 * FinishIntroRunnable so refreshAvatar runs on the fragment handler's thread.
 */
package net.weltedor.vaya.registration.intro;

import net.weltedor.vaya.features.account.AccountStateListener;

class RegistrationReadyListener implements AccountStateListener
{

	final RegistrationFragment fragment;
	
	RegistrationReadyListener(RegistrationFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onWarning(String message) {
	
		
	}

	@Override
	public void onComplete() {
		fragment.handler.post(new FinishIntroRunnable(this));
	}

	@Override
	public void onError(String message) {
		
		
	}
}
