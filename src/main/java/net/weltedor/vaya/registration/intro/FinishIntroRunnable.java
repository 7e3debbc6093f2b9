/*
 * Posted to the registration fragment's handler when the account completes; when run, it calls
 * that fragment's refreshAvatar.
 */
package net.weltedor.vaya.registration.intro;

class FinishIntroRunnable implements Runnable{

	final RegistrationReadyListener listener;
	
	FinishIntroRunnable(RegistrationReadyListener listener){
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.fragment.refreshAvatar();
	}
}
