/*
 * An immutable set of values for registering the account. SipService passes every field to the
 * stack's register call, and SipAccount copies the user, domain and display name from it. The
 * constructor checks nothing, and null strings pass through unchanged.
 */
package com.jalvatra.sip;

/**
 * What an account registers with: the SIP user and password, the registrar's domain and port, the
 * authentication user and display name, and whether to publish presence and answer on its own.
 */
public class SipConfig {

    public final String username;
    public final String password;
    public final String domain;
    public final int port;
    public final String authUsername;
    public final String displayName;
    public final boolean publishPresence;
    public final boolean autoAnswer;

    public SipConfig(String username, String password, String domain, int port, String authUsername,
            String displayName, boolean publishPresence, boolean autoAnswer) {
        this.username = username;
        this.password = password;
        this.domain = domain;
        this.port = port;
        this.authUsername = authUsername;
        this.displayName = displayName;
        this.publishPresence = publishPresence;
        this.autoAnswer = autoAnswer;
    }
}
