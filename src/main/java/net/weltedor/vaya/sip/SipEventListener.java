/*
 * Lets contact sync report the app users it finds and the end of each pass.
 */
package net.weltedor.vaya.sip;

/**
 * Told by SipContactsSync when a number turns out to belong to an app user, and when a sync pass
 * has finished.
 */
public interface SipEventListener {

	void onVippieContactChanged(String number);

	void onSyncFinished();
}
