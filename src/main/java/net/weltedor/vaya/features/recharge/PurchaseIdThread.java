/*
 * Fetches a purchase transaction id from the activity off the calling thread. It then posts a
 * LaunchBuyIntentRunnable to the activity's handler, so the buy intent is requested and launched
 * on that handler's thread.
 */
package net.weltedor.vaya.features.recharge;

class PurchaseIdThread extends Thread {
    final BillingManager manager;
    final String purchaseId;

    PurchaseIdThread(BillingManager manager, String purchaseId) {
        super();
        this.manager = manager;
        this.purchaseId = purchaseId;
    }

    @Override
    public void run() {
        // Thread.run does nothing here, because no Runnable was passed to the constructor.
        super.run();

        try {
            long time = manager.activity.getPurchaseTransactionId();

            manager.activity.handler.post(new LaunchBuyIntentRunnable(this, time));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
