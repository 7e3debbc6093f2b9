/*
 * Marker interface without methods, implemented by callback features such as VpsCallback.
 */
package net.weltedor.vaya.features.callback;

public interface CallbackFeature{
}
