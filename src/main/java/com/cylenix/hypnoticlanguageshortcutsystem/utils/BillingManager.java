package com.cylenix.hypnoticlanguageshortcutsystem.utils;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Holds the callback contract of a billing screen. Premium_Activity implements it and drives
 * BillingClient itself.
 */
public class BillingManager {

    /** Billing events a screen listens to; result codes are BillingClient.BillingResponse values. */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases);
    }
}
