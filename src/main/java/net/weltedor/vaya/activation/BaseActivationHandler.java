/*
 * Base of the activation strategies. It takes a device id from getImei, or Build.SERIAL when that
 * returns null, and derives every code it sends or expects by hashing that id with a provider
 * name. startActivation runs a request synchronously and passes the result to handleResponse.
 * handleResponse stores the server's first value as the licence code only when it equals this
 * device's code for the empty provider, and isActivated later compares the stored code with that
 * same value. Subclasses supply shouldActivate and the URLs of their steps.
 */
package net.weltedor.vaya.activation;

import android.os.Build;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.settings.SettingsStore;
import net.weltedor.vaya.util.StringUtils;
import net.weltedor.vaya.webservice.ResponseStatus;
import net.weltedor.vaya.webservice.ServerResponse;

import com.jalvatra.util.AppLog;

/**
 * Asks the activation server: each step is a GET of getBaseUrl() + "?f=<function>&..." whose whole
 * answer is handed to handleResponse. An empty answer or "-1" means refused.
 */
public abstract class BaseActivationHandler implements ActivationStrategy
{
    static final String DEFAULT_ACTIVATION_URL = "https://api.example/activation.ashx";

    protected boolean requireUsername;

    protected String deviceId;

    public BaseActivationHandler(boolean requireUsername)
    {
        this.requireUsername = requireUsername;
        String storedImei = VippieApplication.getImei();
        // deviceId is therefore either the telephony device id or the hardware serial.
        this.deviceId = storedImei == null ? Build.SERIAL : storedImei;
    }

    /** true once the server's licence code has been stored */
    public boolean isActivated()
    {
        String stored = VippieApplication.getSettings().getEntry("settings_key_license_code").getString();
        // Recomputes the expected code from deviceId on every call, so the stored value must equal
        // it exactly.
        return computeCode("").equals(stored);
    }

    /** the address typed in by the user (ActivationUrlDialogProvider), else the built-in one */
    public String getBaseUrl()
    {
        String url = VippieApplication.getSettings().getEntry("settings_key_activation_prefix_url").getString();
        return StringUtils.isEmpty(url) ? DEFAULT_ACTIVATION_URL : url;
    }

    /** the checksum the server and this device exchange for a provider */
    public String computeCode(String provider)
    {
        // Concatenates without a separator: id 12 with provider vshop hashes 12vshop, and the
        // empty provider hashes the id alone.
        return StringUtils.hash(deviceId + provider);
    }

    public boolean startActivation(String url)
    {
        AppLog.debug("BaseActivationHandler: " + url);
        // runSync returns only with the answer, so this call blocks its thread for the whole
        // request.
        ServerResponse response = new OperatorCodeRequest(null, url).runSync();
        return handleResponse(url, response);
    }

    /** the licence is valid when the server answers this device's code */
    protected boolean handleResponse(String url, ServerResponse data)
    {
        // Only the first value of an OK answer is read. Any other status is logged as a connection
        // problem and yields false.
        if (ResponseStatus.OK.equals(data.getStatus()))
        {
            String response = data.getValues()[0];
            if (response.equals(computeCode("")))
            {
                // The value stored is the server's answer, which at this point equals
                // computeCode("").
                storeCode(response);
                return true;
            }
            AppLog.info("BaseActivationHandler: activation refused");
        }
        else
        {
            AppLog.error("BaseActivationHandler: problem with connection to server");
        }
        return false;
    }

    public void storeCode(String code)
    {
        SettingsStore settings = VippieApplication.getSettings();
        settings.getEntry("settings_key_license_code").setValue(code);
        settings.save();
    }

    /**
     * Stores epoch milliseconds as a string.
     */
    public void storeActivationTimestamp()
    {
        SettingsStore settings = VippieApplication.getSettings();
        settings.getEntry("settings_key_activation_timestamp").setValue(String.valueOf(System.currentTimeMillis()));
        settings.save();
    }
}
