/*
 * Consumes one purchase token through the billing service on a thread of its own, using billing
 * API version 3 and the app's package name; failures are only printed.
 */
package net.weltedor.vaya.features.recharge;

class ConsumePurchaseThread extends Thread {
    final BillingManager manager;
    final String token;

    ConsumePurchaseThread(BillingManager manager, String token) {
        this.manager = manager;
        this.token = token;
    }

    @Override
    public void run() {
        try {
            manager.billingService.consumePurchase(3, manager.activity.getPackageName(), token);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
