/*
 * Runs a two-step activation: a license request carrying the entered activation code, then, if the
 * server's answer matches the locally computed code, a sip_data request whose JSON answer fills
 * the SIP server, user name and password settings. handleResponse tells the two replies apart by
 * the query in the URL. The activation code saved by buildVshopLicenseUrl is reused to build the
 * second URL, so that method must run first.
 */
package net.weltedor.vaya.activation;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.settings.SettingsStore;
import net.weltedor.vaya.webservice.ResponseStatus;
import net.weltedor.vaya.webservice.ServerResponse;

import com.jalvatra.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeWithUserDataActivationHandler extends VshopActivationHandler
{
    /**
     * Set by buildVshopLicenseUrl; until then checkUsername formats it as the text null.
     */
    private String activationCode;

    @Override
    protected String buildVshopLicenseUrl(String activationCode)
    {
        this.activationCode = activationCode;
        return String.format(getBaseUrl()+ "?f=license&imei=%s&provider=%s&system=Android&id=3&ac=%s", deviceId, "vshop", this.activationCode);
    }

    protected String checkUsername()
    {
        return String.format(getBaseUrl()+"?f=sip_data&imei=%s&provider=%s&id=3&iac=%s&ac=%s", deviceId, "vshop", computeCode("vshop"),  activationCode);
    }

    @Override
    protected boolean handleResponse(String url, ServerResponse data)
    {
        boolean status = false;

        if(ResponseStatus.OK.equals(data.getStatus()))
        {
            String response = data.getValues()[0];

            // An empty value or -1 means the server rejected the code; getValues must hold at
            // least one entry here.
            if(!"".equals(response) && !"-1".equals(response))
            {
                // The license step passes only when the reply equals computeCode(""); any other
                // reply leaves status false.
                if (url.contains("?f=license&") && response.equals(computeCode("")))
                {
                    storeCode(response);
                    // The result of the whole activation becomes the result of the follow-up
                    // sip_data request.
                    status = startActivation(checkUsername());
                }
                else if (url.contains("?f=sip_data&"))
                {
                    try
                    {
                        saveSipSettings(response);
                        AppLog.info("CodeWithUserDataActivationHandler Sip user data correctly parsed from server");
                        status = true;

                    }catch(JSONException ex)
                    {
                        AppLog.error("CodeWithUserDataActivationHandler Problem with parsing JSON response", ex);
                    }
                }

            }
            else
            {
                AppLog.info("CodeWithUserDataActivationHandler Invalid operator code");
            }
        }
        else
        {
            AppLog.error("CodeWithUserDataActivationHandler Problem with connection to server");
        }

        return status;
    }

    private void saveSipSettings(String response) throws JSONException
    {
        JSONObject json = new JSONObject(response);

        SettingsStore settings = VippieApplication.getAccountCredentials().getSettings();

        // A missing key, or a value whose text is null, leaves the matching setting untouched; for
        // example a reply with only SipLogin changes just the user name.
        String userName = json.optString("SipLogin", "null");
        String password = json.optString("SipPassword", "null");
        String sipDomain = json.optString("SipDomain", "null");

        if(!sipDomain.equals("null"))
        {
            settings.getEntry("settings_key_sip_server").setValue(sipDomain);
        }
        if(!userName.equals("null"))
        {
            settings.getEntry("settings_key_user_name").setValue(userName);
        }
        if(!password.equals("null"))
        {
            settings.getEntry("settings_key_password").setValue(password);
        }

        // All changes are written with a single save after the three checks.
        settings.save();
    }
}
