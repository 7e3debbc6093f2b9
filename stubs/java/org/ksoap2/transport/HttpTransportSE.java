/*
 * Stand-in for the SOAP client library's HTTP transport (ksoap2's
 * org.ksoap2.transport.HttpTransportSE, served by no Maven registry). It POSTs the envelope with
 * HttpURLConnection and hands the answer to the envelope to parse.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE
{
    static final int TIMEOUT = 30000;

    final String url;

    public HttpTransportSE(String url)
    {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException
    {
        byte[] request = envelope.writeRequest().getBytes("UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try
        {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // Only Content-Type and, for SOAP 1.1, SOAPAction are set here, while ksoap2 also
            // sends its own User-Agent header.
            if (envelope.version == 120)
            {
                connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8");
            }
            else
            {
                connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
                connection.setRequestProperty("SOAPAction", soapAction);
            }
            connection.setFixedLengthStreamingMode(request.length);

            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();

            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null)
            {
                throw new IOException("HTTP " + status + " without a body");
            }
            try
            {
                envelope.readResponse(new InputStreamReader(in, "UTF-8"));
            }
            finally
            {
                in.close();
            }
            if (status != 200)
            {
                throw new IOException("HTTP " + status);
            }
        }
        finally
        {
            connection.disconnect();
        }
    }
}
