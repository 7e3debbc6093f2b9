/*
 * Builds the dialog that asks the user for an activation server address, with OK and Cancel
 * listeners that reach back into this provider. The dialog is built once and cached in the dialog
 * field, which UrlCancelClickListener later dismisses.
 */
package net.weltedor.vaya.activation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import net.weltedor.vaya.R;
import net.weltedor.vaya.util.DialogProvider;

class ActivationUrlDialogProvider implements DialogProvider
{
    ActivationUrlDialogProvider( OperatorCodeActivationHandler activationHandler)
    {
        this.activationHandler = activationHandler;
    }

    final OperatorCodeActivationHandler activationHandler;

    /**
     * Stays null until the first createDialog call; later calls return this same instance even
     * when given another Context.
     */
    AlertDialog dialog;

    @Override
    public Dialog createDialog(Context aContext)
    {
        if (dialog == null)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(aContext);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.activation_ask_for_input_address);

            final EditText urlEditText = new EditText(aContext);
            // The prefilled text means an untouched field is still non-empty, so
            // UrlOkClickListener would save it as is.
            urlEditText.setText("http://");
            builder.setView(urlEditText);

            builder.setPositiveButton(R.string.button_ok, new UrlOkClickListener(this, urlEditText));

            builder.setNegativeButton(R.string.button_cancel, new UrlCancelClickListener(this));

            dialog = builder.create();
        }
        return dialog;
    }

    @Override
    public DialogInterface.OnDismissListener getOnDismissListener()
    {
        // No dismiss listener is supplied.
        return null;
    }


}
