package net.weltedor.vaya.contacts;

/** Listener for context menu events and item selection. */
public interface ContactMenuListener extends ContactSelectionListener, ContactMenuHandler {
}
