/*
 * Immutable record of one finished call. Only CallLogManager creates it, through the
 * package-private constructor, with an id it counts up from 1.
 */
package com.jalvatra.calllog;

/**
 * One finished call: with whom (the peer's login), which way, when it began and how long it
 * lasted (ms, 0 when never answered).
 */
public class CallLogEntry {

    /**
     * Unique within one CallLogManager; an entry added later has a larger id.
     */
    private final long id;
    private final String login;
    private final boolean incoming;
    private final long time;
    private final long duration;

    CallLogEntry(long id, String login, boolean incoming, long time, long duration) {
        this.id = id;
        this.login = login;
        this.incoming = incoming;
        this.time = time;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public long getTime() {
        return time;
    }

    public long getDuration() {
        return duration;
    }
}
