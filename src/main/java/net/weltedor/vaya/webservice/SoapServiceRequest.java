package net.weltedor.vaya.webservice;

public abstract class SoapServiceRequest
{
    public String getBaseUrl()
    {
        return "http://www.soap-service.example/";
    }

    public abstract String getEndpointUrl();

    public abstract String getSoapAction();

    public abstract org.b.a.h buildRequest();

    public abstract Object parseResponse(org.b.a.h result);
}
