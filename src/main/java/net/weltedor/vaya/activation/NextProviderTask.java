/*
 * Runnable that tryNextProvider(true) hands to a new Thread. It continues the provider loop with
 * inBackground false, so the blocking requests run on that thread.
 */
package net.weltedor.vaya.activation;

class NextProviderTask implements Runnable
{
    final OperatorCodeActivationHandler activationHandler;

    NextProviderTask(OperatorCodeActivationHandler activationHandler)
    {
        this.activationHandler = activationHandler;
    }

    @Override
    public void run()
    {
        activationHandler.tryNextProvider(false);
    }
}
