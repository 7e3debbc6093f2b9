/*
 * Events that can prompt an activation check; LicenseActivationHandler acts only on
 * ON_SIP_REGISTRATION.
 */
package net.weltedor.vaya.activation;

public enum ActivationTrigger
{
    ON_SIP_REGISTRATION, ACTIVATION_PAGE, ON_APP_START
}
