/*
 * Builds the two identity values AsyncRequest puts on each POST. Both are read fresh from the
 * application instance on every call, so a changed account or version is picked up by the next
 * request.
 */
package net.weltedor.vaya.webservice;

import android.content.Context;
import android.os.Build;

import com.jalvatra.account.AccountCredentials;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.util.AndroidSdk;

/**
 * How the app presents itself to the web API: its user agent and the account's credentials.
 */
public class AppIdentity
{
    /**
     * "app_name/version (Android x.y)MODEL", the same form the SIP stack sends.
     */
    public static String getUserAgent()
    {
        Context context = VippieApplication.getInstance();
        // With app name "App", version "1.0", release "4.4" and model "X1", this gives "App/1.0
        // (Android 4.4)X1"; the model follows the parenthesis with no space.
        return context.getString(R.string.app_name) + "/" + AndroidSdk.getVersionName()
                + " (Android " + Build.VERSION.RELEASE + ")" + Build.MODEL;
    }

    /**
     * "login:password" of the stored account, for an HTTP Basic header.
     */
    public static String getBasicAuthCredentials()
    {
        AccountCredentials accountCredentials = VippieApplication.getAccountCredentials();
        // Login "user1" and password "pw" give "user1:pw"; AsyncRequest Base64-encodes this for
        // the Authorization header.
        return String.format("%s:%s", accountCredentials.getLogin(), accountCredentials.getPassword());
    }
}
