/*
 * Drives in-app purchases for the recharge screen through the Play billing service binder held in
 * billingService. BillingServiceConnection sets that field on connect and clears it on disconnect.
 * On connect it also calls restorePurchases, which hands each owned purchase to the activity for
 * verification and consumes it. Buying goes through a PurchaseIdThread, which gets a transaction
 * id off the calling thread and then posts the buy-intent launch to the activity's handler.
 */
package net.weltedor.vaya.features.recharge;

import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONObject;

public class BillingManager {
    /**
     * The same instance must be passed to unbindService, since Android matches the connection
     * object used for binding.
     */
    ServiceConnection connection;
    final GoogleRechargeActivity activity;
    public IInAppBillingService billingService;

    public BillingManager(GoogleRechargeActivity activity) {
        this.activity = activity;
        connection = new BillingServiceConnection(this);
    }

    public void startAmountLoad() {
        // The activity serves both as the result owner and as the Context; true asks the task to
        // show a progress dialog.
        GetRechargeAmountTask amountListTask = new GetRechargeAmountTask(activity, activity, true);
        amountListTask.execute();
    }

    public void startBuyIntentThread(String purchaseId) {
        PurchaseIdThread runnable = new PurchaseIdThread(this, purchaseId);
        runnable.start();
    }

    public void unbindBillingService() {
        // billingService is null before the first connect and after a disconnect, and then
        // unbinding is skipped.
        if(billingService != null) {
            // Unbinds through the application context; unbindService throws
            // IllegalArgumentException if the connection was not registered on that context.
            activity.getApplicationContext().unbindService(connection);
        }
    }

    public void restorePurchases() {
        try {
            // Billing API version 3, "inapp" items only, and a null continuation token to ask for
            // the first page of owned purchases.
            Bundle ownedResponse = billingService.getPurchases(3,
                    activity.getPackageName(), "inapp", null /*continuationToken*/);
            // 0 is the success code; any other value skips the loop, so nothing is verified or
            // consumed.
            int response = ownedResponse.getInt("RESPONSE_CODE");

            if (response == 0) { // purchase data received
                ownedResponse.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                // The data and signature lists are parallel: entry i of one belongs to entry i of
                // the other.
                ArrayList<String> data = ownedResponse.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedResponse.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                ownedResponse.getString("INAPP_CONTINUATION_TOKEN");

                Log.d("EVENT", "Purchase data size: " + data.size());

                for (int i = 0; i < data.size(); ++i) {

                    String purchaseData = data.get(i);
                    String signature = signatureList.get(i);

                    // Each verification gets a new thread of its own and runs alongside the
                    // consume thread started below for the same purchase.
                    new Thread(new VerifyPurchaseRunnable(this, purchaseData, signature)).start();

                    JSONObject obj = new JSONObject(purchaseData);
                    // Purchase JSON without purchaseToken throws here, and the catch then ends the
                    // loop, so later purchases are neither verified nor consumed.
                    String token = obj.getString("purchaseToken");

                    consumePurchase(token);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each token gets its own thread, so several consumes can be in flight at once, and their
     * outcome is not reported back.
     */
    public void consumePurchase(String token) {
        ConsumePurchaseThread thread = new ConsumePurchaseThread(this, token);
        thread.start();
    }
}
