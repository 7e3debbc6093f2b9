/*
 * Two password entry points: changePassword also passes the old password, setPassword passes only
 * the new one.
 */
package net.weltedor.vaya.features.profile;

/**
 * Takes the passwords entered in SetPasswordDialog.
 */
public interface PasswordChangeListener {
    void changePassword(String oldPassword, String newPassword);

    void setPassword(String password);
}
