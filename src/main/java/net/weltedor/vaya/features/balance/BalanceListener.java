package net.weltedor.vaya.features.balance;

/**
 * Balance change notificator
 */
public interface BalanceListener {
    /**
     * The balance is a display string, e.g. "12.50 EUR" from PortaBilling.
     */
    void onBalanceUpdate(String balance);
}
