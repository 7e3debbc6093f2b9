/*
 * Callback for contact changes; ContactObserver calls it with a null id and 0 fields.
 */
package net.weltedor.vaya.features.attachment;

public interface AttachmentListener {

    void onContactUpdated(Long contactId, int fields);
}
