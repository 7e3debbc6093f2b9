/*
 * Stand-in for the app store's in-app billing service (billing API version 3), which is only
 * reachable on a device with the store app installed. It answers as a store with nothing paid:
 * no owned purchases, no buy intent, nothing to consume. Only a test's own call to
 * Stub.setPurchase may put a purchase in place.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService {

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /** The local service object handed out for any binder. */
    abstract class Stub implements IInAppBillingService {
        /** Billing response codes. */
        static final int RESULT_OK = 0;
        static final int RESULT_ITEM_UNAVAILABLE = 4;
        static final int RESULT_ITEM_NOT_OWNED = 8;

        private static String purchaseData;
        private static String purchaseSignature;

        public static IInAppBillingService asInterface(IBinder binder) {
            // The binder is ignored and a new in-memory service is returned, unlike a generated
            // AIDL stub, which wraps the binder in a proxy to the store's service.
            return new LocalService();
        }

        /** For tests only: makes one owned purchase appear (data JSON and its signature); null clears it. */
        public static synchronized void setPurchase(String data, String signature) {
            purchaseData = data;
            purchaseSignature = signature;
        }

        static final class LocalService extends Stub {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                ArrayList<String> items = new ArrayList<String>();
                ArrayList<String> data = new ArrayList<String>();
                ArrayList<String> signatures = new ArrayList<String>();
                synchronized (Stub.class) {
                    if (purchaseData != null) {
                        data.add(purchaseData);
                        signatures.add(purchaseSignature);
                        // The item list gets the whole purchase JSON, where the store puts each
                        // purchase's product ID.
                        items.add(purchaseData);
                    }
                }
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", RESULT_OK);
                result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
                result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return result;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                // Nothing can be paid here, so no BUY_INTENT is given.
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
                return result;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                synchronized (Stub.class) {
                    if (purchaseData != null && purchaseToken != null && purchaseData.contains(purchaseToken)) {
                        purchaseData = null;
                        purchaseSignature = null;
                        return RESULT_OK;
                    }
                }
                return RESULT_ITEM_NOT_OWNED;
            }
        }
    }
}
