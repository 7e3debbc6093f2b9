/*
 * Holds the status code, the SOAP reply and any exception from one SoapRequestTask run; STATUS_OK
 * comes with a reply, STATUS_ERROR with a null reply and the exception.
 */
package net.weltedor.vaya.webservice;

import org.ksoap2.serialization.SoapObject;

public class SoapResult
{

    public static int STATUS_OK = 1;

    public static int STATUS_ERROR = 2;

    public SoapResult(int status, SoapObject response, Exception exception)
    {
        this.statusCode = status;
        this.response = response;
        this.exception = exception;
    }

    private final int statusCode;

    private final SoapObject response;

    private final Exception exception;

    public int getStatusCode()
    {
        return statusCode;
    }

    public SoapObject getResponse()
    {
        return response;
    }



}
