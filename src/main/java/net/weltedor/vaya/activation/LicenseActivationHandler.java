/*
 * Checks the device license when SIP registration triggers it. If the check fails while SIP is
 * registered or registering, it sets the activated flag, unregisters on the main thread, reapplies
 * the SIP configuration on a new thread and shows a toast. The license URL is built from the
 * device IMEI, or the build serial when none is stored, plus the computed code and, when required,
 * the login.
 */
package net.weltedor.vaya.activation;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.jalvatra.account.AccountCredentials;
import com.jalvatra.sip.SipService;
import com.jalvatra.util.AppLog;

import net.weltedor.vaya.R;
import net.weltedor.vaya.VippieApplication;

public class LicenseActivationHandler extends BaseActivationHandler
{

    public LicenseActivationHandler()
    {
        super(false);
    }

    public LicenseActivationHandler( boolean requireUsername )
    {
        super(requireUsername);
    }

    private final String licenseUrlFormat = "?f=license&imei=%s&provider=%s&system=Android&id=3&iac=%s";

    /**
     * Shared by all instances; tasks posted here run on the main thread.
     */
    protected static Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Set when a failed check forces the SIP account down; read by checkUsername.
     */
    private boolean activated;

    @Override
    public boolean isActivated()
    {
        return super.isActivated();
    }

    @Override
    public boolean shouldActivate(ActivationTrigger trigger, String... args)
    {
        // Only ON_SIP_REGISTRATION runs the license check; every trigger gets true back.
        if(ActivationTrigger.ON_SIP_REGISTRATION.equals(trigger))
        {
            activateIfNeeded();
        }

        return true;
    }

    public boolean checkUsername()
    {
        return activated;
    }

    private void activateIfNeeded()
    {
        if(!isActivated())
        {
            boolean activationStatus = isLicenseValid();

            if(activationStatus)
            {
                activated = false;
            }
            else
            {
                try
                {
                    final SipService sipService = VippieApplication.getSipService();

                    if(sipService.isRegistered() || sipService.isRegistering())
                    {
                        activated = true;
                        // The unregister on the main thread and the configuration task on the new
                        // thread run independently, so neither waits for the other.
                        uiHandler.post( new SipStateUpdateTask( this, sipService ));
                        new Thread( new SipRegistrationTask( this ,sipService)).start();
                        Context context = VippieApplication.getInstance();
                        VippieApplication.showToast(String.format(context.getText(R.string.toast_cannot_activate).toString(), context.getText(R.string.app_name).toString()));
                    }
                }
                catch (Exception e)
                {
                    AppLog.error(e);
                }
            }
        }
    }

    private boolean isLicenseValid()
    {
        String url = buildLicenseUrl();

        return startActivation(url);
    }

    private String buildLicenseUrl()
    {
        String storedImei = VippieApplication.getImei();
        // Example: with no stored IMEI the URL carries Build.SERIAL as the imei parameter.
        String imei = storedImei == null ? Build.SERIAL : storedImei;

        String url = String.format(getBaseUrl()+ licenseUrlFormat, imei, "vshop", computeCode("vshop"));

        if(requireUsername)
        {
            AccountCredentials accountCredentials = VippieApplication.getAccountCredentials();

            // The login is appended as is, after the fixed query.
            url += "&login="+accountCredentials.getLogin();
        }

        return url;
    }


}
