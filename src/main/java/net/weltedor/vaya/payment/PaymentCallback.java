package net.weltedor.vaya.payment;

/**
 * Receives the events of a payment manager; the recharge screen's listener holds its activity.
 */
public interface PaymentCallback {
}
