/*
 * Stand-in for the Play Billing Library 1.x SkuDetails (the 1.x API is not served by any
 * registry): one product the store offers.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    public SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }
}
