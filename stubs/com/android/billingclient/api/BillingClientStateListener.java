/*
 * Stand-in for the Play Billing Library 1.x BillingClientStateListener (the 1.x API is not served
 * by any registry).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
