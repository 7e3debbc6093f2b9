/*
 * Feeds the Play billing binder into BillingManager. On connect it wraps the IBinder and restores
 * owned purchases at once, and on disconnect it clears the field so unbinding is skipped.
 */
package net.weltedor.vaya.features.recharge;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class BillingServiceConnection implements ServiceConnection {
    final BillingManager manager;

    BillingServiceConnection(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        manager.billingService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Must be set before restorePurchases, which reads billingService.
        manager.billingService = IInAppBillingService.Stub.asInterface(service);
        manager.restorePurchases();
    }
}
