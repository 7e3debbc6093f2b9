/*
 * Links the profile screen to the service. load reads the profile with the account's stored login
 * and password. Each password request starts its own PasswordThread, which reports back through
 * the same view.
 */
package net.weltedor.vaya.features.profile;

import android.content.Context;

import com.jalvatra.account.AccountCredentials;

import org.json.JSONObject;

import net.weltedor.vaya.VippieApplication;

/**
 * Loads the profile and changes the password on the profile service, reporting to the view.
 */
public class ProfileLoader implements PasswordChangeListener {
    final Context context;
    final ProfileView view;

    public ProfileLoader(Context context, ProfileView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Blocking. Returns the account's profile, or null after reporting onLoadFailed.
     */
    public UserProfile load() {
        AccountCredentials account = VippieApplication.getAccountCredentials();
        JSONObject json = new AvatarStore().fetchProfile(account.getLogin(), account.getPassword());
        // fetchProfile has already logged the body and returned null when it was not JSON.
        if (json == null) {
            view.onLoadFailed();
            return null;
        }
        return new UserProfile(json);
    }

    @Override
    public void changePassword(String oldPassword, String newPassword) {
        // Two quick calls start two threads that post independently of each other.
        new PasswordThread(this, oldPassword, newPassword).start();
    }

    @Override
    public void setPassword(String password) {
        new PasswordThread(this, null, password).start();
    }
}
