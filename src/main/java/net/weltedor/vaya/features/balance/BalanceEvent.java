package net.weltedor.vaya.features.balance;

/**
 * Tells the balance source which action resulted in refresh.
 */
public enum BalanceEvent {

    /**
     * Raised after SIP registration; params then carry the headers to parse.
     */
    ON_REGISTRATION,
    REFRESH;

}
