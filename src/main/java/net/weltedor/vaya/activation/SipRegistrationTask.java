/*
 * Runnable, started on its own thread, that rebuilds the SIP configuration from defaults and
 * stored settings and applies it to the service's current account.
 */
package net.weltedor.vaya.activation;

import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipService;

import net.weltedor.vaya.service.sip.SipException;
import net.weltedor.vaya.sip.SipConfigBuilder;

import com.jalvatra.util.AppLog;

class SipRegistrationTask implements Runnable
{
    SipRegistrationTask( LicenseActivationHandler licenseActivationHandler, SipService sipService)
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
            SipAccount sipAccount = sipService.getAccount();
            SipConfigBuilder sipConfigBuilder = new SipConfigBuilder();
            sipConfigBuilder.setDefaults();
            // Settings are loaded after the defaults so stored values can take their place.
            sipConfigBuilder.loadSettings();
            sipAccount.applyConfig(sipConfigBuilder.build());
        }
        catch (SipException error )
        {
            // A SipException is only logged; other exceptions end the thread.
            AppLog.error(error);
        }
    }
}
