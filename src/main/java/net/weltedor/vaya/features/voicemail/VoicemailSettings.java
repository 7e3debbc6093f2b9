/*
 * Value holder for voicemail settings, compared by content, where a null field equals only a null
 * field.
 */
package net.weltedor.vaya.features.voicemail;

/**
 * Voicemail on ("0") or off ("-1") and the address that gets the messages by email. Two settings
 * are equal when both values are.
 */
public class VoicemailSettings {
    public String email;
    public String status;

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof VoicemailSettings)) {
            return false;
        }
        VoicemailSettings vs = (VoicemailSettings) other;
        return same(email, vs.email) && same(status, vs.status);
    }

    @Override
    public int hashCode() {
        // Agrees with equals, so equal settings give equal codes; a null field adds 0, and two
        // all-null settings both hash to 0.
        return (email == null ? 0 : email.hashCode()) * 31 + (status == null ? 0 : status.hashCode());
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
