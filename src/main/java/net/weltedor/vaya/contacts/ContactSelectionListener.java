package net.weltedor.vaya.contacts;

/** Listener for contact selection. */
public interface ContactSelectionListener {
    /**
     * Receives the chosen row itself, not only its contact.
     */
    public void onContactSelected(ContactRow contact);
}
