/*
 * Declares a pair of start and stop callbacks that take no arguments and return nothing.
 */
package net.weltedor.vaya.contacts;

interface ContactInfoCallback {
	public void start();

	public void stop();
}
