/*
 * Sends a form-encoded HTTP POST and returns the response body as text. postWithHeaders builds the
 * request into the shared httpPost field, lets the overridable hooks add device and authorization
 * headers, appends caller headers, and executes it with a client from createHttpClient. Subclasses
 * change behaviour by overriding addDeviceHeaders and addAuthHeader, which read httpPost, so they
 * run only after it is assigned and one instance should not serve two posts at once.
 */
package net.weltedor.vaya.webservice;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import net.weltedor.vaya.registration.DeviceId;

import com.jalvatra.util.AppLog;

public class FastPostHttp
{
    protected HttpPost httpPost = null;

    public String post(List nameValuePairs, String url)
    {
        // Same as postWithHeaders with no custom headers.
        return postWithHeaders(nameValuePairs, url, null);
    }

    public String postWithHeaders(List nameValuePairs, String url, ArrayList<HttpHeader> customHeaders)
    {
        // Stays null when no request object is available; becomes an empty string once sending
        // starts, so any network or HTTP error yields the empty string rather than null.
        String response = null;
        BasicResponseHandler responseHandler = new BasicResponseHandler();

        try
        {
            httpPost = new HttpPost(url);
        }
        catch( Exception e )
        {
            // An invalid URL is only logged.
            AppLog.error( e );
        }

        DefaultHttpClient httpClient = createHttpClient( );

        if (httpPost != null)
        {
            // set the user agent
            String userAgent = AppIdentity.getUserAgent();
            httpPost.setHeader("User-Agent", userAgent);

            // Order matters: auth uses setHeader and replaces any earlier Authorization, while
            // custom headers use addHeader and are appended after it.
            addDeviceHeaders();

            addAuthHeader();

            addCustomHeaders(customHeaders);

            // A null list sends the POST with no body.
            if(nameValuePairs != null)
            {
                setFormEntity( nameValuePairs );
            }

            response = "";
            try
            {
                HttpResponse resp = httpClient.execute(httpPost);
                HttpEntity entity = resp.getEntity();

                Header charsetHeader = resp.getFirstHeader("charset");
                // The charset comes from a response header literally named charset; without it
                // UTF-8 is used.
                String charset = charsetHeader == null ? "UTF-8" : charsetHeader.getValue();

                response = (entity != null ? EntityUtils.toString(entity, charset) : "");
            }
            catch (HttpResponseException e)
            {
                // Failures are logged and the method returns the empty string.
                AppLog.error("FastPostHttp HttpResponse error", e);
            }
            catch ( Exception e )
            {
                AppLog.error(e);
            }
        }

        return response;
    }

    protected void addDeviceHeaders()
    {
        httpPost.addHeader("X-VIPPIE-DEVICE-NAME", android.os.Build.MODEL);
        httpPost.addHeader("X-VIPPIE-DEVICE-ID", DeviceId.getFormattedDeviceId());
    }

    protected void setFormEntity( List nameValuePairs )
    {
        try
        {
            // If UTF-8 encoding fails the entity is not set and the POST goes out without a body.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
        }
        catch( UnsupportedEncodingException e )
        {
            e.printStackTrace();
        }
    }

    private void addCustomHeaders(ArrayList<HttpHeader> customHeaders)
    {
        if(customHeaders != null)
        {
            for (HttpHeader header : customHeaders)
            {
                // Null entries in the list are skipped.
                if(header != null)
                {
                    httpPost.addHeader(header.name, header.value);
                }
            }
        }
    }

    protected void addAuthHeader()
    {
        String code = "API_USER:API_PASSWORD";

        // Default Authorization uses a fixed credential pair, Base64-encoded without line breaks
        // so the header stays on one line.
        httpPost.setHeader("Authorization", "Basic "+Base64.encodeToString(code.getBytes(), Base64.NO_WRAP));
    }

    /**
     * Builds an HTTP/1.1 client with UTF-8 content charset, 30-second connect and read timeouts,
     * and schemes for http on port 80 and https on port 443; any exception during setup falls back
     * to a plain DefaultHttpClient with library defaults.
     */
    public static DefaultHttpClient createHttpClient( )
    {
        DefaultHttpClient httpClient = null;

        try
        {
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            ks.load(null, null);

            SSLSocketFactory sf = org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            final int timeout = 30000;
            HttpConnectionParams.setConnectionTimeout(params, timeout );
            HttpConnectionParams.setSoTimeout(params, timeout);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf , 443));

            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);

            httpClient = new DefaultHttpClient(ccm, params);
        }
        catch (Exception e)
        {
            httpClient = new DefaultHttpClient();
        }
        return httpClient;
    }

}
