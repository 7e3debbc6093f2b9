/*
 * Runnable that, when run, has the registration fragment's dialog handler show dialog 2.
 */
package net.weltedor.vaya.registration.callbacks;

class CallbackRetryRunnable implements Runnable {

	
	final RegistrationController controller;
	
	CallbackRetryRunnable(RegistrationController parent)
	{
		this.controller = parent;
	}
	
	@Override
	public void run()
	{
		controller.fragment.dialogHandler.show(2);
	}

}
