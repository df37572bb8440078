/*
 * Stand-in for the store app's side of in-app billing (the service behind
 * "com.android.vending.billing.InAppBillingService.BIND"), which can't be had here. It always
 * answers unpaid: the account owns no subscription, and its buy flow (StoreBuyActivity) ends
 * without a purchase. The host registers it for the app's bind.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class StoreBillingService extends Service {
    static final int RESULT_OK = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle owned = new Bundle();
                owned.putInt("RESPONSE_CODE", RESULT_OK);
                owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
                owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
                owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
                return owned;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                Intent buy = new Intent(StoreBillingService.this, StoreBuyActivity.class).putExtra("sku", sku);
                Bundle result = new Bundle();
                result.putInt("RESPONSE_CODE", RESULT_OK);
                result.putParcelable("BUY_INTENT", PendingIntent.getActivity(StoreBillingService.this, 0, buy,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                return result;
            }
        };
    }
}
