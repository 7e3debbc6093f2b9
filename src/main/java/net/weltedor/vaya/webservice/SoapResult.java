package net.weltedor.vaya.webservice;

public class SoapResult
{

    public static int STATUS_OK = 1;

    public static int STATUS_ERROR = 2;

    public SoapResult(int status, org.b.a.h response, Exception exception)
    {
        this.statusCode = status;
        this.response = response;
        this.exception = exception;
    }

    private final int statusCode;

    private final org.b.a.h response;

    private final Exception exception;

    public int getStatusCode()
    {
        return statusCode;
    }

    public org.b.a.h getResponse()
    {
        return response;
    }



}
