package net.weltedor.vaya.messages;

/**
 * Loads the conversation for a key: the peer's login, or the address with its protocol scheme.
 */
class ConversationLoader {

    final MessagesActivity activity;

    ConversationLoader(MessagesActivity activity) {
        this.activity = activity;
    }

    void load(String key, boolean showProgress) {
        activity.loadMessages(activity.messagesType, key, showProgress);
    }
}
