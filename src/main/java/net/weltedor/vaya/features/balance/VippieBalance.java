/*
 * Keeps a balance fetched on a background thread and notifies listeners with it. A REFRESH starts
 * a new VippieBalanceFetcher, which calls parseResponse with the raw reply; the "bt" field is then
 * cached and sent to every listener.
 */
package net.weltedor.vaya.features.balance;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

import com.jalvatra.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class VippieBalance implements BalanceSource{

    private String balance = null;
    private CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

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
        // ON_REGISTRATION is not handled, so only REFRESH triggers a fetch.
        switch(event) {
            case REFRESH:
                fetchBalance();
                break;
        }
    }

    private void fetchBalance() {
        new VippieBalanceFetcher(this).start();
    }

    /**
     * Runs on the fetcher thread, so listeners are called off the caller's thread; invalid JSON or
     * a missing "bt" throws JSONException, which keeps the previous balance and notifies no one.
     */
    void parseResponse(String response) {
        try {
            AppLog.info("VippieBalance: " + response);
            JSONObject jObjectBase = new JSONObject(response);
            balance = jObjectBase.getString("bt");

            notifyListeners(balance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void notifyListeners(String data) {
        for(Iterator iterator=listeners.iterator();iterator.hasNext();)
            ((BalanceListener)iterator.next()).onBalanceUpdate(data);
    }

    @Override
    public String getBalance() {
        return balance;
    }

}
