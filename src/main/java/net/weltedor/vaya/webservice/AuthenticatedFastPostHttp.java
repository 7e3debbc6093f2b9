/*
 * FastPostHttp variant whose Authorization header carries the account's own login and password.
 */
package net.weltedor.vaya.webservice;

import android.util.Base64;

import net.weltedor.vaya.VippieApplication;

import com.jalvatra.account.AccountCredentials;

public class AuthenticatedFastPostHttp extends FastPostHttp
{
    @Override
    protected void addAuthHeader()
    {
        AccountCredentials accountCredentials = VippieApplication.getAccountCredentials();

        String code = String.format("%s:%s", accountCredentials.getLogin(), accountCredentials.getPassword());

        // Example: login u1 and password p1 give u1:p1, sent as Basic dTE6cDE=; NO_WRAP keeps the
        // value on one header line.
        httpPost.setHeader("Authorization", "Basic "+Base64.encodeToString(code.getBytes(), Base64.NO_WRAP));
    }
}
