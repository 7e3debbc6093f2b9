package net.weltedor.vaya.registration.intro;

class RegistrationReadyRunnable implements Runnable{

	final RegistrationReadyListener listener;
	
	RegistrationReadyRunnable(RegistrationReadyListener listener){
		this.listener = listener;
	}
	
	@Override
	public void run() {
		// Only refreshes the avatar.
		listener.fragment.refreshAvatar();
	}
}
