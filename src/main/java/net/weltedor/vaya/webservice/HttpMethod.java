/*
 * Each constant is one API operation with a fixed path. COMMON_GET has no path, so
 * createHttpRequest sends its first parameter as a plain GET.
 */
package net.weltedor.vaya.webservice;

/**
 * The billing web API's operations. Each path is relative to StringUtils.buildUrl's server;
 * COMMON_GET has no path and fetches the full URL given as its parameter.
 */
public enum HttpMethod implements BillingOperation
{
    COMMON_GET(null),

    Balance("billing/balance.ashx"),

    ResellerBalance("billing/reseller_balance.ashx"),

    CheckRate("billing/rate.ashx"),

    ResellerCheckRate("billing/reseller_rate.ashx"),

    GooglePaymentId("billing/purchase_id.ashx"),

    GooglePaymentFinalize("billing/purchase_finalize.ashx");

    private final String path;

    /**
     * Held on the enum constant itself, so a setParams call is seen by every later use of that
     * constant until the next call. It starts empty, so COMMON_GET needs its URL set before it is
     * sent.
     */
    private String[] params = new String[0];

    HttpMethod(String path)
    {
        this.path = path;
    }

    @Override
    public String getPath()
    {
        return path;
    }

    @Override
    public String[] getParams()
    {
        return params;
    }

    @Override
    public void setParams(String... params)
    {
        this.params = params;
    }
}
