/*
 * Posted task that writes one balance string into the recharge activity through setBalanceText,
 * reached via the adapter that created it.
 */
package net.weltedor.vaya.features.recharge;

class ShowMessageRunnable implements Runnable {
    final RechargeListenerAdapter adapter;
    final String balance;

    ShowMessageRunnable(RechargeListenerAdapter adapter, String balance) {
        this.adapter = adapter;
        this.balance = balance;
    }

    @Override
    public void run() {
        adapter.activity.setBalanceText(balance);
    }
}
