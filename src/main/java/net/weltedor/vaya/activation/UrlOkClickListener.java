/*
 * Saves the typed activation address into the settings and restarts the provider search from the
 * first entry.
 */
package net.weltedor.vaya.activation;

import android.content.DialogInterface;
import android.widget.EditText;

import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.settings.SettingsStore;

class UrlOkClickListener implements DialogInterface.OnClickListener
{
    final EditText urlInput;
    final ActivationUrlDialogProvider dialogProvider;

    UrlOkClickListener( ActivationUrlDialogProvider dialogProvider, EditText urlInput)
    {
        this.dialogProvider = dialogProvider;
        this.urlInput = urlInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        final String url = urlInput.getText().toString();
        if(!"".equals(url))
        {
            SettingsStore settings = VippieApplication.getAccountCredentials().getSettings();

            settings.getEntry("settings_key_activation_prefix_url").setValue(url);

            // Saved before the retry so the new address is already stored when providers are tried
            // again.
            settings.save();

            //retry connecting with new url
            dialogProvider.activationHandler.providerIndex = 0;
            dialogProvider.activationHandler.tryNextProvider(true);
        }
    }
}
