/*
 * Runnable that scrolls the recharge activity to its rates when the posted task runs.
 */
package net.weltedor.vaya.features.recharge;

class RefreshRunnable implements Runnable {
    final RechargeActivity activity;

    RefreshRunnable(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollToRates();
    }
}
