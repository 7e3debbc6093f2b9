/*
 * Holds a request's status plus either response values or error details, depending on which
 * constructor built it.
 */
package net.weltedor.vaya.webservice;

/**
 * Result of a server request: its status and the parsed response values.
 */
public class ServerResponse
{
    /**
     * Response status
     */
    private ResponseStatus status;

    /**
     * error code, if any
     */
    private int errorCode;

    /**
     * stores error message if available
     */
    private String message;

    /**
     * Exception related to status (if any)
     */
    private Exception exception;

    /**
     * Response values (if any). All response items are stored as String objects.
     */
    private String[] values;

    /**
     * Success-style constructor; the error code stays 0 and message and exception stay null.
     */
    public ServerResponse(ResponseStatus status, String[] values)
    {
        this.status = status;
        setValues(values);
    }

    /**
     * Failure constructors leave values null, so callers must check for OK before reading
     * getValues, as the activation handlers do.
     */
    public ServerResponse(ResponseStatus status, String message, Exception ex)
    {
        this.status = status;
        this.message = message;
        this.exception = ex;
    }

    public ServerResponse(ResponseStatus status, int errorCode, Exception ex)
    {
        this.status = status;
        this.errorCode = errorCode;
        this.exception = ex;
    }

    public ResponseStatus getStatus()
    {
        return status;
    }

    public Exception getException()
    {
        return exception;
    }

    public String[] getValues()
    {
        return values;
    }

    public void setValues(String[] values)
    {
        // Replaces the array reference without copying.
        this.values = values;
    }
}
