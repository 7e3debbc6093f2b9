/*
 * Callbacks that MessageEventRegistry fires on the thread that changed the store; every one
 * defaults to a no-op.
 */
package com.jalvatra.messaging;

/**
 * Message store events. Implementers override only the events they need.
 */
public interface MessageEventListener {

    /** state: 0 = messages added or removed, 1 = a thread removed. */
    default void onStateChanged(int state) {
    }

    /**
     * position is the conversation's index in getThreads() after the change.
     */
    default void onThreadUpdated(int position) {
    }

    /** A message arrived. */
    default void onMessageEvent(ChatMessage message) {
    }

    /** A stored message changed (read, sent, delivered, failed). */
    default void onMessageUpdated(ChatMessage message) {
    }
}
