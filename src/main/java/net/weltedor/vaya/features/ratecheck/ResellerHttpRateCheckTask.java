/*
 * Asynchronous reseller rate lookup. It builds a form POST carrying the number, with Basic
 * credentials and the app's User-Agent. On an OK reply it reads call and SMS rates from a JSON
 * body and notifies its ResellerHttpRateChecker.
 */
package net.weltedor.vaya.features.ratecheck;

import android.util.Base64;

import com.jalvatra.util.AppLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.weltedor.vaya.util.StringUtils;
import net.weltedor.vaya.webservice.AppIdentity;
import net.weltedor.vaya.webservice.AsyncRequest;
import net.weltedor.vaya.webservice.BillingOperation;
import net.weltedor.vaya.webservice.HttpMethod;
import net.weltedor.vaya.webservice.ResponseStatus;
import net.weltedor.vaya.webservice.ServerResponse;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class ResellerHttpRateCheckTask extends AsyncRequest {
	final ResellerHttpRateChecker checker;
	final String number;

	ResellerHttpRateCheckTask(ResellerHttpRateChecker checker, String number) {
		this.checker = checker;
		this.number  = number;
	}

	@Override
	public BillingOperation createRequest() {
		return HttpMethod.ResellerCheckRate;
	}

	@Override
	public void onResponse(ServerResponse response) {
		if (ResponseStatus.OK.equals(response.getStatus())) {
			if (response != null) {
				try {
					AppLog.debug("ResellerHttpCheckRate: ws response: " + response.getValues()[0]);
                    // The first response value is the JSON body. The call rate comes from cr.r and
                    // the SMS rate from sr.r, and a missing object or key leaves that rate as "".
                    // For example, {"cr":{"r":"0.02"}} gives crRate "0.02" and srRate "".
                    JSONObject jsonObject = new JSONObject(response.getValues()[0]);
                    String crRate = "";
                    if (jsonObject.has("cr")) {
                        JSONObject crData = jsonObject.getJSONObject("cr");
                        if (crData.has("r")) {
                            crRate = crData.getString("r");
                        }
                    }
                    String srRate = "";
                    if (jsonObject.has("sr")) {
                        JSONObject srData = jsonObject.getJSONObject("sr");
                        if (srData.has("r")) {
                            srRate = srData.getString("r");
                        }
                    }
                    // The queried number is passed in the prefix position, so RateInfo.prefix
                    // holds that number.
                    checker.notifyListeners(crRate, srRate, number);
                } catch (JSONException e) {
                    AppLog.debug("ResellerHttpBalance: error parsing json from response"+e);
                } catch (Exception e) {
                    AppLog.debug("ResellerHttpBalance: error parsing response"+e);
                }
            }
        }
    }

    @Override
    public HttpRequestBase createHttpRequest(BillingOperation op) {
        // The target URL is built from the operation's path through StringUtils.buildUrl.
        HttpPost request = new HttpPost(StringUtils.buildUrl(op.getPath()));
        if (request != null) {
            String credentials = AppIdentity.getBasicAuthCredentials();
            String userAgent   = AppIdentity.getUserAgent();
            // The credentials string is Base64-encoded with NO_WRAP, so no line break ends up
            // inside the header value.
            request.setHeader("Authorization","Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
            request.setHeader("User-Agent", userAgent);
            List data = new ArrayList(1);
            // One form field, "n", carries the number, URL-encoded as UTF-8.
            data.add(new BasicNameValuePair("n", number));
            try {
                request.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return request;
    }

}
