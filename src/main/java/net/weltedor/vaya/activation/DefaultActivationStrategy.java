/*
 * Strategy that allows activation for every trigger and any arguments.
 */
package net.weltedor.vaya.activation;

public class DefaultActivationStrategy implements ActivationStrategy
{
    @Override
    public boolean shouldActivate( ActivationTrigger activationTrigger, String... args )
    {
        return true; //activate all requests
    }
}
