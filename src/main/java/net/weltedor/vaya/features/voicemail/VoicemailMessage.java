/*
 * Plain holder for one parsed voicemail message; strings default to empty, numbers to zero.
 */
package net.weltedor.vaya.features.voicemail;

/**
 * One voicemail message. status: 0 new and unheard, 1 new and heard, 2 old.
 */
public class VoicemailMessage {
    public String messageId = "";
    public int status;
    public String caller = "";
    public String date = "";
    public int duration;
}
