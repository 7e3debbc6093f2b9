package net.weltedor.vaya.activation;

import com.jalvatra.sip.SipService;
import com.jalvatra.sip.SipServiceException;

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
        catch( SipServiceException ex)
        {
            AppLog.error(ex);
        }
    }
}
