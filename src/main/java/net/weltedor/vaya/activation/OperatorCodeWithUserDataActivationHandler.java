/*
 * Extends operator-code activation with a provider_data step and a sip_data step, both dispatched
 * in handleResponse by the query in the URL. A provider_data reply is parsed as server
 * configuration and then chains a sip_data request for the same device, provider and activation
 * code. A sip_data reply writes the SIP login and password, stores the activation timestamp and
 * saves the codes.
 */
package net.weltedor.vaya.activation;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.settings.SettingsStore;
import net.weltedor.vaya.webservice.ResponseStatus;
import net.weltedor.vaya.webservice.ServerResponse;

import com.jalvatra.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatorCodeWithUserDataActivationHandler extends OperatorCodeActivationHandler
{
    @Override
    protected String checkUsername()
    {
        // deviceId, provider and activationCode come from the parent handler and must be set
        // before this URL is built, otherwise they are formatted as null.
        return String.format(getBaseUrl()+ "?f=sip_data&imei=%s&provider=%s&id=3&iac=%s&ac=%s", deviceId, provider, computeCode(provider),  activationCode);
    }

    @Override
    protected boolean handleResponse(String url, ServerResponse data)
    {
        boolean status = false;

        if(ResponseStatus.OK.equals(data.getStatus()))
        {
            String response = data.getValues()[0];

            // An empty value or -1 is treated as an invalid operator code.
            if(!"".equals(response) && !"-1".equals(response))
            {
                if(url.contains("?f=sip_data&"))
                {
                    try
                    {
                        // Success returns at once after user data, timestamp and codes are stored;
                        // a JSON error falls through and, as the URL is not provider_data, ends
                        // with false.
                        saveSipUserData(response);
                        AppLog.info("OperatorCodeWithUserDataActivationHandler Sip user data correctly parsed from server");
                        storeActivationTimestamp();
                        saveCodes();
                        return true;
                    }
                    catch( JSONException ex )
                    {
                        AppLog.error("OperatorCodeWithUserDataActivationHandler Problem with parsing JSON response", ex);
                    }
                }

                if (url.contains( "?f=provider_data&" ))
                {
                    try
                    {
                        parseServerConfig( response );
                        AppLog.info("OperatorCodeWithUserDataActivationHandler Sip credential correctly parsed from serwer");
                        // The overall result becomes that of the chained sip_data request.
                        status = startActivation(checkUsername());
                    }catch(JSONException ex)
                    {
                        AppLog.error("OperatorCodeWithUserDataActivationHandler Problem with parsing JSON response", ex);
                    }
                }
            }
            else
            {
                AppLog.info("OperatorCodeWithUserDataActivationHandler Invalid operator code");
            }
        }
        else
        {
            AppLog.error("OperatorCodeWithUserDataActivationHandler Problem with connection to server");
        }

        return status;
    }

    private void saveSipUserData(String response) throws JSONException
    {
        JSONObject json = new JSONObject(response);

        SettingsStore settings = VippieApplication.getAccountCredentials().getSettings();

        // Only login and password are written; a missing key or the text null keeps the stored
        // value.
        String userName = json.optString("SipLogin", "null");
        String password = json.optString("SipPassword", "null");
        json.optString("SipDomain");

        if(!userName.equals("null"))
        {
            settings.getEntry("settings_key_user_name").setValue(userName);
        }
        if(!password.equals("null"))
        {
            settings.getEntry("settings_key_password").setValue(password);
        }

        settings.save();
    }
}
