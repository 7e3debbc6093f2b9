package net.weltedor.vaya.features.recharge;

/**
 * When posted, scrolls the recharge screen to its rates.
 */
class ScrollToRatesRunnable implements Runnable {
    final RechargeActivity activity;

    ScrollToRatesRunnable(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollToRates();
    }
}
