/*
 * Checked exception that PJSIPManager throws, carrying the failing wrapper call and its status.
 */
package net.weltedor.vaya.service.sip;

public class SipException extends Exception {
	public SipException() {
		super();
	}
	
	public SipException(String message) {
		super(message);
	}
}
