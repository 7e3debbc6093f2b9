/*
 * connect always returns false, and both release and clearListener only drop the listener, so
 * calling either one more than once is harmless.
 */
package net.weltedor.vaya.payment;

import android.app.Activity;

/**
 * Connection to a store payment channel for one activity. No store channel is built in, so
 * connect() reports that none could be reached.
 */
public class PaymentManager {
    final Activity activity;
    private PaymentCallback listener;
    private PaymentType paymentType;

    public PaymentManager(Activity activity) {
        this.activity = activity;
    }

    public void setListener(PaymentCallback listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    /**
     * Returns false: there is no store channel to connect to.
     */
    public boolean connect() {
        return false;
    }

    public void release() {
        listener = null;
    }
}
