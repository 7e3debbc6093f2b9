/*
 * Callback through which RatesLoader delivers parsed rates, running off the main thread.
 */
package net.weltedor.vaya.features.rates;

/**
 * Receives the rates loaded for one country; called on the loader's thread.
 */
public interface RatesListener {
    void onEvent(RatesData data);
}
