/*
 * Contract for one SOAP call: SoapRequestTask uses the endpoint, action and built request, and
 * getBaseUrl supplies a default namespace.
 */
package net.weltedor.vaya.webservice;

import org.ksoap2.serialization.SoapObject;

public abstract class SoapServiceRequest
{
    public String getBaseUrl()
    {
        return "http://www.soap-service.example/";
    }

    public abstract String getEndpointUrl();

    public abstract String getSoapAction();

    public abstract SoapObject buildRequest();

    public abstract Object parseResponse(SoapObject result);
}
