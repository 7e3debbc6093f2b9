/*
 * Passes one purchase's JSON data and its signature to the activity's finalizeTransactions on
 * whatever thread runs it; BillingManager starts a new thread for each purchase.
 */
package net.weltedor.vaya.features.recharge;

class VerifyPurchaseRunnable implements Runnable {
    final BillingManager manager;
    final String purchaseData;
    final String signature;


    VerifyPurchaseRunnable(BillingManager manager, String purchaseData, String signature) {
        this.manager = manager;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    @Override
    public void run() {
        manager.activity.finalizeTransactions(purchaseData, signature);
    }
}
