/*
 * Exposes the balance pushed by the VPS SIP services client. A single VpsBalanceListener adapter
 * is registered with the client when the first listener arrives and removed when the last one
 * leaves. The adapter writes the package-visible balance and listeners fields and notifies
 * listeners. REFRESH asks the client for the account state; the value returned by getBalance
 * changes only through the adapter.
 */
package net.weltedor.vaya.features.balance;

import com.jalvatra.sip.SipVpsServices;
import com.jalvatra.sip.SipVpsServicesListener;

import com.jalvatra.util.AppLog;

import net.weltedor.vaya.service.sip.SipException;

import java.util.concurrent.CopyOnWriteArraySet;

public class VpsBalance implements BalanceSource {

    private SipVpsServices sipClient;
    private SipVpsServicesListener listener = new VpsBalanceListener(this);
    CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
    /**
     * Tracks whether the adapter is attached, so it is added to the client at most once.
     */
    private boolean listenerRegistered = false;
    String balance = null;

    public VpsBalance(SipVpsServices client) {
        AppLog.info("VPSBalance: <init>");
        this.sipClient = client;
    }

    @Override
    public void addListener(BalanceListener listener) {
        if(listener != null) {
            listeners.add(listener);
            // With a null client, listeners are still kept but get nothing from the client.
            if((sipClient != null) && !this.listenerRegistered) {
                sipClient.addListener(this.listener);
                listenerRegistered = true;
            }
        }
    }

    @Override
    public void removeListener(BalanceListener listener) {
        if(listener != null) {
            listeners.remove(listener);
            // Detaches the adapter only once the set is empty.
            if((sipClient != null) && listenerRegistered && (listeners.size() == 0)) {
                sipClient.removeListener(this.listener);
                listenerRegistered = false;
            }
        }
    }

    @Override
    public void refresh(BalanceEvent event, String... params) {
        switch(event) {
            case REFRESH:
                AppLog.info("VPSBalance check(): ask VPS for balance after call end");
                // After call ask VPS for balance again; without a client there is no VPS to ask.
                if (sipClient == null) {
                    break;
                }
                try {
                    sipClient.requestAccountState();
                } catch (SipException e) {
                    AppLog.warn("VPSBalance.check Problem with retrieving account state", e);
                }
                break;
        }
    }

    @Override
    public String getBalance() {
        return balance;
    }
}
