/*
 * Scans the device's accounts for one whose name looks like an email address, to prefill the
 * user's address.
 */
package net.weltedor.vaya.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import com.jalvatra.util.AppLog;

/**
 * The accounts on the device, as a source of the user's email address.
 */
public class DeviceAccounts {

    /**
     * The first account name that is an email address, or "" when there is none.
     */
    public static String getEmail(Context context) {
        try {
            // Without permission to read accounts this may throw SecurityException, and the method
            // then returns "".
            Account[] accounts = AccountManager.get(context).getAccounts();
            for (Account account : accounts) {
                // Accounts are checked in the order returned; the first match wins.
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    return account.name;
                }
            }
        } catch (SecurityException e) {
            AppLog.warn("DeviceAccounts: accounts not readable", e);
        }
        return "";
    }
}
