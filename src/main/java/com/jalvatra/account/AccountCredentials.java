/*
 * Read access to the signed-in account, with setters only for status, avatar timestamp and
 * voicemail e-mail. Callers reach it through VippieApplication.getAccountCredentials(), as
 * ChatMessage does to get the own login for outgoing messages.
 */
package com.jalvatra.account;

import net.weltedor.vaya.settings.SettingsStore;

/**
 * The signed-in account's values: login and SIP credentials, own numbers, status, avatar,
 * voicemail and dialpad feedback flags. The app's settings object implements it.
 */
public interface AccountCredentials {

    String getLogin();

    String getPassword();

    String getServer();

    /** An empty string while the account id is unknown. */
    String getAccountId();

    boolean isRegistering();

    String getDisplayName();

    String getPhoneNumber();

    String getDialPrefix();

    String getStatusMessage();

    void setStatus(String status);

    String getAvatarId();

    boolean isAvatarChecked();

    void setAvatarTimestamp(String timestamp);

    String getVoicemailEmail();

    void setVoicemailEmail(String email);

    boolean isVoicemailEnabled();

    boolean isVibrationEnabled();

    boolean isSoundEnabled();

    SettingsStore getSettings();
}
