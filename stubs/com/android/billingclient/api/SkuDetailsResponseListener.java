/*
 * Stand-in for the Play Billing Library 1.x SkuDetailsResponseListener (the 1.x API is not served
 * by any registry).
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
