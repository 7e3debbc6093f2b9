/*
 * Asks the billing service for a buy intent for the thread's product id and starts that purchase
 * flow from the activity. The result comes back to the activity under request code 1001.
 */
package net.weltedor.vaya.features.recharge;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

class LaunchBuyIntentRunnable implements Runnable {
    final long timestamp;
    final PurchaseIdThread thread;

    LaunchBuyIntentRunnable(PurchaseIdThread thread, long timestamp) {
        this.thread = thread;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        try {
            // The long transaction id is sent as the developer payload string, so 42 becomes "42".
            Bundle buyIntentBundle = thread.manager.billingService.getBuyIntent(3, thread.manager.activity.getPackageName(),
                    thread.purchaseId, "inapp", "" + timestamp);

            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

            // The three zeros are the flags mask, flag values and extra flags, so no intent flags
            // are changed.
            thread.manager.activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                    1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
