/*
 * Fetches the balance through an asynchronous web request and broadcasts each returned value to
 * registered listeners. refresh ignores its event and parameters and starts a new
 * GenericBalanceTask, which calls notifyListeners back on success; getBalance keeps no value and
 * returns null.
 */
package net.weltedor.vaya.features.balance;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Gets balance from "balance" webservice
 */
public class GenericBalance implements BalanceSource {
    /**
     * Copy-on-write set: duplicates are dropped, and notification can iterate while listeners are
     * added or removed.
     */
    private CopyOnWriteArraySet listeners=new CopyOnWriteArraySet();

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
        new GenericBalanceTask(this).execute();
    }

    @Override
    public String getBalance() {
        return null;
    }

    void notifyListeners(String balance) {
        for(Iterator iterator=listeners.iterator();iterator.hasNext();)
            ((BalanceListener)iterator.next()).onBalanceUpdate(balance);
    }

}
