/*
 * FastPostHttp variant that sends no device name or device id headers.
 */
package net.weltedor.vaya.webservice;

public class AnonymousFastPostHttp extends FastPostHttp
{
    @Override
    protected void addDeviceHeaders()
    {
        //do nothing
    }
}
