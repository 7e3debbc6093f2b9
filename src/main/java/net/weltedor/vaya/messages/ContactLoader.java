/*
 * Loads a conversation by key using the screen's current message type; showProgress goes to
 * loadMessages unchanged.
 */
package net.weltedor.vaya.messages;

/**
 * Loads the conversation for a key: the peer's login, or the address with its protocol scheme.
 */
class ContactLoader {

    final MessagesActivity activity;

    ContactLoader(MessagesActivity activity) {
        this.activity = activity;
    }

    void load(String key, boolean showProgress) {
        activity.loadMessages(activity.messagesType, key, showProgress);
    }
}
