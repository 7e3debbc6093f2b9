/*
 * Chooses the callback URL at construction: a non-null AndroidSdk.customCallbackUrl wins,
 * otherwise the URL is built from the account's server.
 */
package net.weltedor.vaya.features.callback;

import com.jalvatra.account.AccountCredentials;
import com.jalvatra.util.AppLog;

import java.util.concurrent.CopyOnWriteArraySet;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.util.AndroidSdk;

public class VpsCallback implements CallbackFeature {
    private final String callbackUrl;
    private CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

    public VpsCallback() {
        AppLog.info("VPSCallback: <init>");
        if (AndroidSdk.customCallbackUrl != null)
            this.callbackUrl = AndroidSdk.customCallbackUrl;
        else {
            AccountCredentials credentials = VippieApplication.getAccountCredentials();
            this.callbackUrl = "http://" + credentials.getServer() + "/vsservices/callback.aspx?";
        }
    }
}
