/*
 * Immutable snapshot built by MessageEventRegistry.getThreads(). It does not follow later changes,
 * so callers read getThreads() again after store events.
 */
package com.jalvatra.messaging;

/**
 * One conversation: its type and peer address, the peer's account, the newest message and the
 * count of unread ones.
 */
public class MessageThread {

    private final int type;
    private final String address;
    private final MessageAccount account;
    private final ChatMessage lastMessage;
    private final int unreadCount;

    /**
     * Type and address are the grouping key; login is "" when no message of the conversation has
     * one.
     */
    MessageThread(int type, String address, String login, ChatMessage lastMessage, int unreadCount) {
        this.type = type;
        this.address = address;
        this.account = new MessageAccount(login);
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
    }

    public int getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public MessageAccount getAccount() {
        return account;
    }

    public ChatMessage getLastMessage() {
        return lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
