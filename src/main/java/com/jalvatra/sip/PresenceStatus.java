/*
 * Holds one contact's last known presence. The presence service sets it through update, and
 * refresh copies it back from that service. The object stays the same for whoever holds it while
 * its values change, and getState counts any positive status as online.
 */
package com.jalvatra.sip;

/**
 * A contact's presence as last reported: the status code (0 = offline), whether the contact is
 * online, and the note ("?" while nothing is known).
 */
public class PresenceStatus {

    private final PresenceService presenceService;
    private final SipUri uri;
    private int status;
    private String statusMessage = "?";

    PresenceStatus(PresenceService presenceService, SipUri uri) {
        this.presenceService = presenceService;
        this.uri = uri;
    }

    public int getStatus() {
        return status;
    }

    /** 1 online, 0 offline. */
    public int getState() {
        return status > 0 ? 1 : 0;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /** Reads the contact's presence again from the presence service. */
    public void refresh() {
        PresenceStatus current = presenceService.getStatus(uri);
        status = current.status;
        statusMessage = current.statusMessage;
    }

    void update(int status, String statusMessage) {
        this.status = status;
        // A null note becomes an empty string, so after the first update the note is never null
        // and the initial "?" is gone.
        this.statusMessage = statusMessage == null ? "" : statusMessage;
    }
}
