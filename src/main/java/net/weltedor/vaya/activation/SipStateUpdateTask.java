/*
 * Runnable posted to the main thread by LicenseActivationHandler that unregisters the SIP service;
 * a SipException is logged and the task ends without retrying.
 */
package net.weltedor.vaya.activation;

import com.jalvatra.sip.SipService;
import net.weltedor.vaya.service.sip.SipException;

import com.jalvatra.util.AppLog;

class SipStateUpdateTask  implements Runnable
{

    SipStateUpdateTask(LicenseActivationHandler licenseActivationHandler, SipService sipService)
    {
        this.licenseHandler = licenseActivationHandler;
        this.sipService = sipService;
    }

    final LicenseActivationHandler licenseHandler;
    final SipService sipService;

    @Override
    public void run()
    {
        try
        {
            sipService.unregister();
        }
        catch( SipException ex)
        {
            AppLog.error(ex);
        }
    }
}
