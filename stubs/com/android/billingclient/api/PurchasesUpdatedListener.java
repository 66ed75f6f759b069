/*
 * Stand-in for the Play Billing Library 1.x PurchasesUpdatedListener (the 1.x API is not served
 * by any registry).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
