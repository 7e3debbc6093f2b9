/*
 * Balance provider contract: register listeners, trigger a refresh with an event and parameters,
 * read the current value.
 */
package net.weltedor.vaya.features.balance;

/**
 * Interface for balance retrieval
 */
public interface BalanceSource {

    String getBalance();
    void addListener(BalanceListener listener);
    void removeListener(BalanceListener listener);
    void refresh(BalanceEvent event, String... params);
}
