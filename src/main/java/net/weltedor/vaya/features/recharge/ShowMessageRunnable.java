package net.weltedor.vaya.features.recharge;

/**
 * Shows the given balance string in the recharge screen's balance text.
 */
class ShowMessageRunnable implements Runnable {
    final RechargeListenerAdapter adapter;
    final String message;

    ShowMessageRunnable(RechargeListenerAdapter adapter, String message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void run() {
        adapter.activity.setBalanceText(message);
    }
}
