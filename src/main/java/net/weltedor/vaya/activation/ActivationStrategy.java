/*
 * Decides, from a trigger and optional string arguments, whether activation should run.
 */
package net.weltedor.vaya.activation;

public interface ActivationStrategy
{
    public boolean shouldActivate(ActivationTrigger trigger, String... args);
}
