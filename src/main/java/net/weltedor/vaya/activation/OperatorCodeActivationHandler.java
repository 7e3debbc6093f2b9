/*
 * Activates with an operator code. shouldActivate stores the typed code and resets providerIndex.
 * tryNextProvider then asks each entry of PROVIDERS in order with a provider_data request carrying
 * the device id, that provider's code and the typed code. The first answer that handleResponse
 * accepts ends the loop with true. Once every provider has been tried, the dialog handler receives
 * message 1. provider and activationCode stay set for saveCodes, and parseServerConfig writes a
 * provider's SIP server into the settings.
 */
package net.weltedor.vaya.activation;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.settings.SettingsStore;

import com.jalvatra.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activation with an operator's code: the providers are asked in turn for their configuration
 * (f=provider_data); when none answers, the user is asked for the server's address.
 */
public abstract class OperatorCodeActivationHandler extends BaseActivationHandler
{
    /**
     * Tried in this order; providerIndex points at the next one to ask.
     */
    static final String[] PROVIDERS = { "vshop" };

    String provider;

    String activationCode;

    /**
     * Advanced before each request and never reset by tryNextProvider; only shouldActivate sets it
     * back to 0.
     */
    int providerIndex;

    /** made on the creating (UI) thread, so the address dialog opens there */
    final ActivationDialogHandler dialogHandler;

    public OperatorCodeActivationHandler()
    {
        super(false);
        dialogHandler = new ActivationDialogHandler(this);
    }

    /** ACTIVATION_PAGE with the code the user typed starts with the first provider */
    @Override
    public boolean shouldActivate(ActivationTrigger trigger, String... args)
    {
        if (ActivationTrigger.ACTIVATION_PAGE.equals(trigger) && args.length > 0)
        {
            activationCode = args[0];
            providerIndex = 0;
            return tryNextProvider(false);
        }
        // Any other trigger, or ACTIVATION_PAGE without a code, returns true without a request.
        return true;
    }

    /** the URL of the step after the provider's configuration */
    protected abstract String checkUsername();

    /**
     * Asks the providers from providerIndex on; opens the address dialog when none is left.
     * inBackground runs the requests on a new thread (from a dialog click) and returns false.
     */
    boolean tryNextProvider(boolean inBackground)
    {
        if (inBackground)
        {
            new Thread(new NextProviderTask(this)).start();
            // Here false only means the work was handed to another thread, not that activation
            // failed.
            return false;
        }
        while (providerIndex < PROVIDERS.length)
        {
            provider = PROVIDERS[providerIndex++];
            // iac carries computeCode(provider), for example the hash of deviceId followed by
            // vshop, and ac carries the code the user typed.
            String url = String.format(getBaseUrl() + "?f=provider_data&imei=%s&provider=%s&id=3&iac=%s&ac=%s", deviceId, provider, computeCode(provider), activationCode);
            if (startActivation(url))
            {
                return true;
            }
        }
        AppLog.info("OperatorCodeActivationHandler: no provider left");
        // Message 1 goes through the Handler, so the dialog opens on the Handler's thread even
        // when this runs on a NextProviderTask thread.
        dialogHandler.sendEmptyMessage(1);
        return false;
    }

    /** the provider's configuration: {"SipServer": "..."} */
    protected void parseServerConfig(String response) throws JSONException
    {
        JSONObject json = new JSONObject(response);

        SettingsStore settings = VippieApplication.getSettings();
        // getString throws JSONException when SipServer is missing, and then nothing is stored or
        // saved.
        settings.getEntry("settings_key_sip_server").setValue(json.getString("SipServer"));
        settings.save();
    }

    protected void saveCodes()
    {
        SettingsStore settings = VippieApplication.getSettings();
        // provider holds the last provider asked, which after a true result from tryNextProvider
        // is the one that accepted.
        settings.getEntry("settings_key_activation_provider").setValue(provider);
        settings.getEntry("settings_key_activation_code").setValue(activationCode);
        settings.save();
    }
}
