/*
 * Runs on the looper of the thread that creates it and turns message code 1 into the activation
 * URL dialog for the given handler.
 */
package net.weltedor.vaya.activation;

import android.os.Handler;
import android.os.Message;

import net.weltedor.vaya.util.GlobalDialog;

class ActivationDialogHandler extends Handler
{

    ActivationDialogHandler(OperatorCodeActivationHandler activationHandler)
    {
        this.activationHandler = activationHandler;
    }

    final OperatorCodeActivationHandler activationHandler;

    @Override
    public void handleMessage(Message msg)
    {
        // Only what == 1 is handled; any other message code is ignored.
        switch (msg.what)
        {
            // ask the user for the activation URL
            case 1:
                GlobalDialog.show(new ActivationUrlDialogProvider(activationHandler));
                break;
        }

    }
}
