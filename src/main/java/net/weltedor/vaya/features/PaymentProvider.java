/*
 * Single shared provider that builds a new payment manager for the given activity on every call.
 */
package net.weltedor.vaya.features;

import android.app.Activity;

import net.weltedor.vaya.payment.PaymentManager;

/**
 * Hands out the payment manager for an activity.
 */
public class PaymentProvider {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final PaymentProvider instance = new PaymentProvider();

    public static PaymentProvider getInstance() {
        return instance;
    }

    public PaymentManager createPaymentManager(Activity activity) {
        return new PaymentManager(activity);
    }
}
