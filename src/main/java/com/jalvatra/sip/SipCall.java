/*
 * Holds the state of one call, keyed by the stack's call id. The constructor chooses incoming or
 * dialing from the direction. SipService changes state, media state, video and conference
 * membership through the package-private setters as stack events arrive, and the public getters
 * expose the result. Two SipCall objects with the same id are equal, so a call can be matched by
 * id alone.
 */
package com.jalvatra.sip;

/**
 * One call as the SIP service keeps it. States: 1 incoming, 2 dialing, 3 ringing, 4 established,
 * 5 ended. Types: 1 audio, 2 video.
 */
public class SipCall {

    public static final int STATE_INCOMING = 1;
    public static final int STATE_DIALING = 2;
    public static final int STATE_RINGING = 3;
    public static final int STATE_ESTABLISHED = 4;
    public static final int STATE_ENDED = 5;

    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;

    // media states of the stack: 1 active, 2 held here, 3 held by the other side
    static final int MEDIA_ACTIVE = 1;
    static final int MEDIA_LOCAL_HOLD = 2;
    static final int MEDIA_REMOTE_HOLD = 3;

    private final int id;
    private final SipUri remoteUri;
    private final boolean incoming;
    private int callType;
    private int state;
    private int errorCode;
    /**
     * Media state is 0 until the first media event; only the two hold values make isOnHold true.
     */
    private int mediaState;
    /**
     * 0 means no video running; any other value from the stack counts as active video.
     */
    private int videoMode;
    private boolean videoPending;
    private boolean conference;
    /**
     * Stays 0 until the call first becomes established, so 0 means the call was never answered.
     */
    private long startTime;
    private final long createTime;

    SipCall(int id, SipUri remoteUri, boolean incoming, int callType) {
        this.id = id;
        this.remoteUri = remoteUri;
        this.incoming = incoming;
        this.callType = callType;
        this.state = incoming ? STATE_INCOMING : STATE_DIALING;
        this.createTime = System.currentTimeMillis();
    }

    public int getCallId() {
        return id;
    }

    public int getState() {
        return state;
    }

    /** The SIP status that ended the call when it failed; 0 otherwise. */
    public int getErrorCode() {
        return errorCode;
    }

    public SipUri getRemoteUri() {
        return remoteUri;
    }

    public int getCallType() {
        return callType;
    }

    /** Wall-clock ms when the call was established, or when it was created if it never was. */
    public long getStartTime() {
        // Example: a call created at 1000 and never answered reports 1000; one answered at 4000
        // reports 4000.
        return startTime != 0 ? startTime : createTime;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public boolean isOutgoing() {
        return !incoming;
    }

    public boolean isEstablished() {
        return state == STATE_ESTABLISHED;
    }

    public boolean isEnded() {
        return state == STATE_ENDED;
    }

    public boolean isOnHold() {
        return mediaState == MEDIA_LOCAL_HOLD || mediaState == MEDIA_REMOTE_HOLD;
    }

    public boolean isConference() {
        return conference;
    }

    public boolean isVideoCall() {
        return callType == TYPE_VIDEO;
    }

    public boolean isVideoActive() {
        return videoMode != 0;
    }

    /** Video was asked for (by either side) and has not started yet. */
    public boolean isVideoPending() {
        return videoPending;
    }

    /** Fills the sample with what the stack reports for this call; the stack reports nothing. */
    public void readQuality(CallQuality quality) {
        // Always reports level -1, whatever the call is doing.
        quality.setLevel(-1);
    }

    long getDuration() {
        // Example: established at 4000 and read at 64000 gives 60000; a call that was never
        // established gives 0.
        return startTime == 0 ? 0 : System.currentTimeMillis() - startTime;
    }

    void setState(int state, int errorCode) {
        // Only the first move into established sets the start time, so a repeated established
        // report (connecting, then confirmed) does not restart the clock.
        if (state == STATE_ESTABLISHED && this.state != STATE_ESTABLISHED) {
            startTime = System.currentTimeMillis();
        }
        this.state = state;
        this.errorCode = errorCode;
    }

    void setMediaState(int mediaState) {
        this.mediaState = mediaState;
    }

    void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
        this.videoPending = false;
        // Running video turns the call type into video for good; setting the mode back to 0 does
        // not turn it back into audio.
        if (videoMode != 0) {
            callType = TYPE_VIDEO;
        }
    }

    void setVideoPending(boolean videoPending) {
        this.videoPending = videoPending;
    }

    void setConference(boolean conference) {
        this.conference = conference;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and the hash code use only the id, so state changes never move a call within a
        // hash set or map.
        return o instanceof SipCall && ((SipCall) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "SipCall[id=" + id + ", state=" + state + ", error=" + errorCode + ", remote=" + remoteUri
                + (incoming ? ", incoming" : ", outgoing") + ", type=" + callType + "]";
    }
}
