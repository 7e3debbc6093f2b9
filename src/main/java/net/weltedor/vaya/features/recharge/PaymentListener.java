/*
 * Keeps a reference to the recharge activity as a PaymentCallback and declares only its
 * constructor.
 */
package net.weltedor.vaya.features.recharge;

import net.weltedor.vaya.payment.PaymentCallback;

class PaymentListener implements PaymentCallback {
    final RechargeActivity activity;

    PaymentListener(RechargeActivity activity) {
        this.activity = activity;
    }
}
