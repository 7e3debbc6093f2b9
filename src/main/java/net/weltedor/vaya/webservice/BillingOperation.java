package net.weltedor.vaya.webservice;

/**
 * One operation of the billing web API: the path it is sent to and its arguments.
 */
public interface BillingOperation
{
    public String getPath();

    public String[] getParams();

    public void setParams(String... params);
}
