/*
 * Called on the main thread by RegistrationWaitListener after status 200.
 */
package net.weltedor.vaya.util;

/**
 * Told by IntentHandler when a shared attachment can be sent, i.e. once SIP is registered.
 */
public interface ShareCallback {

    void onAttachmentReady();
}
