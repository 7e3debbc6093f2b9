/*
 * Runnable that carries one sign-up's login, password, email and phone, and when run gets a
 * session id and submits the registration with it.
 */
package net.weltedor.vaya.registration.callbacks;

class RegistrationTask implements Runnable {

	
	final RegistrationController controller;
	final String login;
	final String password;
	final String email;
	final String phone;
	
	RegistrationTask(RegistrationController parent, String login, String password, String email, String phone)
	{
		this.controller = parent;
		this.login = login;
		this.password = password;
		this.email = email;
		this.phone = phone;
		
	}
	@Override
	public void run()
	{
		String session_id = controller.fragment.obtainSessionId(login, password);
		// The argument order differs from the fields: email and phone come first, then login, an
		// empty string and the session id obtained just above.
		controller.fragment.submitRegistration(email, phone, login, "", session_id);
	}
	
}
