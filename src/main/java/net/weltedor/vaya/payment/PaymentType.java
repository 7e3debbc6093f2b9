/*
 * A single-valued enum naming recharge as the only payment purpose.
 */
package net.weltedor.vaya.payment;

/**
 * What a payment is for.
 */
public enum PaymentType {
    RECHARGE
}
