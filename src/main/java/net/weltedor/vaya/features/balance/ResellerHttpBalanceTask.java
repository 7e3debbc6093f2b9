/*
 * Performs the reseller balance request as an authenticated POST and hands the parsed result to
 * the owning ResellerBalance. createHttpRequest builds the request from the operation's path,
 * adding Basic credentials and the user agent from AppIdentity. onResponse reads the first
 * response value as JSON and forwards its "bt" field through updateBalance.
 */
package net.weltedor.vaya.features.balance;

import android.util.Base64;

import net.weltedor.vaya.webservice.AppIdentity;
import net.weltedor.vaya.webservice.AsyncRequest;
import net.weltedor.vaya.webservice.BillingOperation;
import net.weltedor.vaya.webservice.HttpMethod;
import net.weltedor.vaya.webservice.ResponseStatus;
import net.weltedor.vaya.webservice.ServerResponse;
import net.weltedor.vaya.util.StringUtils;

import com.jalvatra.util.AppLog;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of reseller HTTP Balance.
 * The JSON response carries the balance in "bt".
 */
class ResellerHttpBalanceTask extends AsyncRequest {

    final ResellerBalance owner;

    ResellerHttpBalanceTask(ResellerBalance owner) {
        this.owner = owner;
    }

    @Override
    public BillingOperation createRequest() {
        return HttpMethod.ResellerBalance;
    }

    @Override
    public void onResponse(ServerResponse response) {
        if (ResponseStatus.OK.equals(response.getStatus()) && response != null) {
            String balance;
            try {
                AppLog.error("ResellerHttpBalance: ws response: " + response.getValues()[0]);
                // Only the first value is parsed; text that is not a JSON object is logged by the
                // catch below and dropped.
                final JSONObject jo = new JSONObject(response.getValues()[0]);
                // Without a "bt" key the owner is left untouched and no listener is called.
                if(jo.has("bt")) {
                    balance = jo.getString("bt");

                    owner.updateBalance(balance);
                }
            } catch (JSONException e) {
                AppLog.error("ResellerHttpBalance: error parsing json from response"+e);
            }
        }
    }

    /**
     * Builds a POST request with basic authorization and the app's user agent.
     */
    @Override
    public HttpRequestBase createHttpRequest(BillingOperation operation) {
        HttpPost post = new HttpPost(StringUtils.buildUrl(operation.getPath()));
        if(post != null) {
            final String auth = AppIdentity.getBasicAuthCredentials();
            final String userAgent = AppIdentity.getUserAgent();

            // NO_WRAP keeps the encoded credentials on one line with no trailing newline, as a
            // header value needs; for example "u:p" becomes "Basic dTpw".
            post.setHeader("Authorization", "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP));
            post.setHeader("User-Agent", userAgent);
        }
        return post;
    }
}
