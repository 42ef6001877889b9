package com.quamerel.pro.appgame.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Billing stand-in for the Play in-app billing helper (no billing service can be had here): setup
 * succeeds, the inventory holds no purchase, and a purchase flow ends without a purchase. The key
 * is passed in and not checked.
 */
public class BillingHelper {

    public interface BillingSetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase info);
    }

    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone = false;

    public BillingHelper(Context context, String key) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final BillingSetupListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setupDone = true;
                listener.onSetupFinished(new BillingResult(BillingResult.OK));
            }
        });
    }

    public void queryInventoryAsync(final InventoryListener listener) throws BillingException {
        if (!setupDone) {
            throw new BillingException("setup not finished");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK), new Inventory());
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final PurchaseFinishedListener listener, String payload) throws BillingException {
        if (!setupDone) {
            throw new BillingException("setup not finished");
        }
        Log.i("BillingHelper", "purchase flow " + sku);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(new BillingResult(BillingResult.USER_CANCELED), null);
            }
        });
    }

    /**
     * No purchase screen is ever started, so no result belongs to this helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
