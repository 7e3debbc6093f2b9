/*
 * Entry point for fetching a country's rates. setListener picks who is told, and each load call
 * spawns a RatesLoadThread that reads the listener field once its answer is parsed.
 */
package net.weltedor.vaya.features.rates;

import android.content.Context;

/**
 * Loads the call and SMS rates for a dial code on its own thread and reports them to the listener.
 */
public class RatesLoader {
    static final String RATES_URL = "https://api.example/rates.ashx";

    final Context context;
    RatesListener listener;

    public RatesLoader(Context context) {
        this.context = context;
    }

    public void setListener(RatesListener listener) {
        this.listener = listener;
    }

    /**
     * Each call starts a new request; a failed one reports nothing.
     */
    public void load(String code) {
        new RatesLoadThread(this, code).start();
    }
}
