/*
 * A subclass names the operation in createRequest and receives the result in onResponse. Through
 * AsyncTask, runSync runs on a background thread and onResponse runs on the UI thread. runSync can
 * also be called directly to wait for the result. Every outcome, including exceptions, becomes a
 * ServerResponse, so onResponse always receives one.
 */
package net.weltedor.vaya.webservice;

import android.os.AsyncTask;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import net.weltedor.vaya.util.StringUtils;

import com.jalvatra.util.AppLog;

/**
 * One request to the billing web API. The operation names the path and its arguments; the answer
 * body is split into lines, one value each. HTTP 200 is OK, 401/403 a failed verification, any
 * other status a failure carrying that status as its error code.
 */
public abstract class AsyncRequest extends AsyncTask<Void, Void, ServerResponse>
{
    /**
     * Called on the worker thread inside runSync.
     */
    public abstract BillingOperation createRequest();

    public abstract void onResponse(ServerResponse response);

    /**
     * A GET of the operation's only parameter when it has no path; otherwise a POST to the
     * operation's path with its parameters as form fields arg0, arg1, ...
     */
    public HttpRequestBase createHttpRequest(BillingOperation operation)
    {
        String[] params = operation.getParams();
        if (operation.getPath() == null)
        {
            // COMMON_GET goes to its full URL as given, without the Authorization or User-Agent
            // headers.
            return new HttpGet(params[0]);
        }

        HttpPost post = new HttpPost(StringUtils.buildUrl(operation.getPath()));
        String credentials = AppIdentity.getBasicAuthCredentials();
        // NO_WRAP keeps the encoded value on one line, as a header value must be.
        post.setHeader("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
        post.setHeader("User-Agent", AppIdentity.getUserAgent());

        List<BasicNameValuePair> fields = new ArrayList<BasicNameValuePair>();
        // The null check lets an operation with no arguments send an empty form.
        for (int i = 0; params != null && i < params.length; i++)
        {
            fields.add(new BasicNameValuePair("arg" + i, params[i]));
        }
        try
        {
            post.setEntity(new UrlEncodedFormEntity(fields, "UTF-8"));
        }
        catch (Exception e)
        {
            // The form is left without a body and the POST is still sent.
            AppLog.error(e);
        }
        return post;
    }

    public ServerResponse runSync(Void... args)
    {
        try
        {
            HttpRequestBase request = createHttpRequest(createRequest());
            HttpResponse response = FastPostHttp.createHttpClient().execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            String body = entity != null ? EntityUtils.toString(entity, "UTF-8") : "";

            if (statusCode == 200)
            {
                // A body of "12.50\r\nUSD" gives ["12.50", "USD"]; trailing empty lines are
                // dropped by split, and an empty body gives [""].
                return new ServerResponse(ResponseStatus.OK, body.split("\r?\n"));
            }
            if (statusCode == 401 || statusCode == 403)
            {
                return new ServerResponse(ResponseStatus.VERIFICATION_FAIL, statusCode, null);
            }
            return new ServerResponse(ResponseStatus.FAIL, statusCode, null);
        }
        catch (Exception e)
        {
            AppLog.error("AsyncRequest: request failed", e);
            // Covers connection errors and errors raised while building the request.
            return new ServerResponse(ResponseStatus.FAIL, e.getMessage(), e);
        }
    }

    @Override
    protected ServerResponse doInBackground(Void... args)
    {
        return runSync(args);
    }

    @Override
    protected void onPostExecute(ServerResponse response)
    {
        onResponse(response);
    }
}
