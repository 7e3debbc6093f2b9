/*
 * Dismisses the provider's cached dialog; the field is set because this listener is only attached
 * while that dialog is being built.
 */
package net.weltedor.vaya.activation;

import android.content.DialogInterface;

class UrlCancelClickListener implements DialogInterface.OnClickListener
{
    final ActivationUrlDialogProvider dialogProvider;

    UrlCancelClickListener(ActivationUrlDialogProvider dialogProvider)
    {
        this.dialogProvider = dialogProvider;

    }
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialogProvider.dialog.dismiss();
    }
}
