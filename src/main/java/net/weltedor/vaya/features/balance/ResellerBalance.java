/*
 * Caches the reseller balance fetched by a ResellerHttpBalanceTask and notifies listeners whenever
 * the task delivers a new value. refresh ignores its event and parameters and starts a fresh task
 * each time; getBalance returns null until the first successful response.
 */
package net.weltedor.vaya.features.balance;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class ResellerBalance implements BalanceSource {

    private CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
    private String balance;

    @Override
    public void addListener(BalanceListener listener) {
        if(listener != null)
            listeners.add(listener);
    }

    @Override
    public void removeListener(BalanceListener listener) {
        if(listener != null)
            listeners.remove(listener);
    }

    @Override
    public void refresh(BalanceEvent event, String... params) {
        new ResellerHttpBalanceTask(this).execute();
    }

    /**
     * Stored before notifying, so a listener calling getBalance sees the new value.
     */
    void updateBalance(String newBalance) {
        this.balance = newBalance;
        for(Iterator iterator=listeners.iterator();iterator.hasNext();)
            ((BalanceListener)iterator.next()).onBalanceUpdate(newBalance);
    }

    @Override
    public String getBalance() {
        return balance;
    }
}
