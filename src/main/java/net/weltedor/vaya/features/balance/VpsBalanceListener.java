/*
 * Adapter that receives client callbacks for VpsBalance: a balance change is stored in the owner's
 * field and sent to each of its listeners, while reseller info and base URL changes are ignored.
 */
package net.weltedor.vaya.features.balance;

import com.jalvatra.sip.ResellerInfo;
import com.jalvatra.sip.SipVpsServices;
import com.jalvatra.sip.SipVpsServicesListener;

import java.util.Iterator;

class VpsBalanceListener implements SipVpsServicesListener {

    final VpsBalance owner;

    VpsBalanceListener(VpsBalance owner) {
        this.owner = owner;
    }

    @Override
    public void onBalanceChanged(SipVpsServices sipVspServices, String balance) {
        // Stored first, so getBalance already returns the new value during notification.
        owner.balance  = balance;
        // notify listeners
        for(Iterator iterator=owner.listeners.iterator();iterator.hasNext();)
            ((BalanceListener)iterator.next()).onBalanceUpdate(balance);

    }

    @Override
    public void onResellerInfo(SipVpsServices sipVspServices, ResellerInfo resellerInfo) {
    }

    @Override
    public void onBaseUrlChanged(SipVpsServices sipVspServices, String baseUrl) {}
}
