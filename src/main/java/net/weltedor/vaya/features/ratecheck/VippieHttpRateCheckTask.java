/*
 * Rate lookup for VippieRateChecker. It POSTs the number to the reseller check-rate operation with
 * a fixed Basic credential. On an OK reply it reads the call rate, destination and SMS rate from
 * the JSON and notifies the checker.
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

class VippieHttpRateCheckTask extends AsyncRequest {

	final VippieRateChecker checker;
	final String            number;

	VippieHttpRateCheckTask(VippieRateChecker checker, String number) {
		this.checker = checker;
		this.number  = number;
	}

	@Override
	public BillingOperation createRequest() {
		// Same operation as the reseller task; the two differ only in the credentials and in the
		// fields they parse.
		return HttpMethod.ResellerCheckRate;
	}

	@Override
	public void onResponse(ServerResponse response) {
		if (ResponseStatus.OK.equals(response.getStatus())) {
			if (response != null) {
				try {
					AppLog.debug("VippieHttpCheckRate: ws response: " + response.getValues()[0]);
                    JSONObject jsonObject = new JSONObject(response.getValues()[0]);
                    String crRate = "";
                    String destination = "";
                    // Besides cr.r for the call rate, cr.d gives the destination, and missing keys
                    // leave "" as with sr.r. For example, {"cr":{"r":"0.05","d":"Spain"}} gives
                    // crRate "0.05", destination "Spain" and srRate "".
                    if (jsonObject.has("cr")) {
                        JSONObject crData = jsonObject.getJSONObject("cr");
                        if (crData.has("r")) {
                            crRate = crData.getString("r");
                        }
                        if (crData.has("d")) {
                            destination = crData.getString("d");
                        }
                    }
                    String srRate = "";
                    if (jsonObject.has("sr")) {
                        JSONObject srData = jsonObject.getJSONObject("sr");
                        if (srData.has("r")) {
                            srRate = srData.getString("r");
                        }
                    }
                    // As in the reseller task, the queried number goes into the prefix position.
                    checker.notifyListeners(crRate, srRate, number, destination);
                } catch (JSONException e) {
                	AppLog.error("VippieHttpCheckRate: error parsing json from response", e);
                } catch (Exception e) {
                	AppLog.error("VippieHttpCheckRate: error parsing response", e);
                }
            }
        }
    }

    @Override
    public HttpRequestBase createHttpRequest(BillingOperation op) {
        HttpPost request = new HttpPost(StringUtils.buildUrl(op.getPath()));
        if (request != null) {
            String userAgent   = AppIdentity.getUserAgent();

            // The Authorization value comes from a fixed literal encoded without line wrapping,
            // not from AppIdentity's credentials.
            request.setHeader("Authorization","Basic " + Base64.encodeToString("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP));
            request.setHeader("User-Agent", userAgent);
            List data = new ArrayList(1);
            // The same single "n" form field as the reseller task, in UTF-8.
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
