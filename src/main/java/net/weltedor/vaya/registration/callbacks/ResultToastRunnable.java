/*
 * Runnable that shows one long toast whose text depends on the success flag fixed at construction.
 */
package net.weltedor.vaya.registration.callbacks;

import android.widget.Toast;

import net.weltedor.vaya.R;

class ResultToastRunnable implements Runnable {

	final RegistrationController controller;
	final boolean success;
	
	ResultToastRunnable(RegistrationController parent, boolean success)
	{
		this.controller = parent;
		this.success = success;
	}
	
	@Override
	public void run()
	{
		Toast res;
		// True picks registration_we_will_get and false picks registration_we_will_get_error;
		// either way the toast uses the fragment's context and is shown below.
		if(success){
			res = Toast.makeText(controller.fragment.context, controller.fragment.getText(R.string.registration_we_will_get), Toast.LENGTH_LONG);
		} else {
			res = Toast.makeText(controller.fragment.context, controller.fragment.getText(R.string.registration_we_will_get_error), Toast.LENGTH_LONG);
		}
		res.show();
	}
}
