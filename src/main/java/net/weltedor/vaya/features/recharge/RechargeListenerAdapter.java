/*
 * Turns each balance update into a ShowMessageRunnable posted to the activity's handler, so
 * setBalanceText runs on that handler's thread and not the caller's.
 */
package net.weltedor.vaya.features.recharge;

import net.weltedor.vaya.features.balance.BalanceListener;

class RechargeListenerAdapter implements BalanceListener {
    final RechargeActivity activity;

    RechargeListenerAdapter(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBalanceUpdate(final String balance) {
        activity.handler.post(new ShowMessageRunnable(this, balance));
    }
}
