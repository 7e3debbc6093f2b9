/*
 * Activates with a voip-shop code: the subclass turns the typed code into the licence request URL,
 * and the result of startActivation becomes the answer of shouldActivate.
 */
package net.weltedor.vaya.activation;

/**
 * Activation with a code from the voip shop: the code goes to the server's licence function first.
 */
public abstract class VshopActivationHandler extends BaseActivationHandler
{
    public VshopActivationHandler()
    {
        super(false);
    }

    protected abstract String buildVshopLicenseUrl(String activationCode);

    /** ACTIVATION_PAGE with the code the user typed starts the activation */
    @Override
    public boolean shouldActivate(ActivationTrigger trigger, String... args)
    {
        if (ActivationTrigger.ACTIVATION_PAGE.equals(trigger) && args.length > 0)
        {
            return startActivation(buildVshopLicenseUrl(args[0]));
        }
        // Any other trigger, or no code, returns true without a request.
        return true;
    }
}
