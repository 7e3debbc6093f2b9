/*
 * Holds only the peer's login, which MessageThread takes from the newest message of the
 * conversation that has one.
 */
package com.jalvatra.messaging;

/**
 * The account on the other side of a conversation.
 */
public class MessageAccount {

    private final String login;

    MessageAccount(String login) {
        this.login = login;
    }

    public String getLogin() {
        return login;
    }
}
