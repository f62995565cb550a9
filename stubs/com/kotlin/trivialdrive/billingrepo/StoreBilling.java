package com.kotlin.trivialdrive.billingrepo;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the app store's billing service (not available here): every purchase answers
 * unpaid. Only a test's own call to setPaidForTest makes it answer paid.
 */
public final class StoreBilling {

    public interface PurchaseListener {
        void onPurchaseResult(String sku, boolean paid);
    }

    private static boolean paid = false;

    private StoreBilling() {
    }

    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public static void purchase(Activity activity, String sku, PurchaseListener listener) {
        Log.d("StoreBilling", "purchase " + sku + " answered " + (paid ? "paid" : "unpaid"));
        listener.onPurchaseResult(sku, paid);
    }
}
