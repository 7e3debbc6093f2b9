/*
 * Runnable that, when run, shows a long toast with the registration_callback_started text in the
 * fragment's context, then has the fragment's dialog handler show dialog 7.
 */
package net.weltedor.vaya.registration.callbacks;

import android.widget.Toast;

import net.weltedor.vaya.R;

class CallbackStartedRunnable implements Runnable {

	
	final RegistrationController controller;
	
	CallbackStartedRunnable(RegistrationController parent)
	{
		this.controller = parent;
	}
	
	@Override
	public void run()
	{
		Toast.makeText(controller.fragment.context, controller.fragment.getText(R.string.registration_callback_started), Toast.LENGTH_LONG).show();

		controller.fragment.dialogHandler.show(7);
	}

}
