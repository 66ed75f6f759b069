/*
 * Stand-in for the Play Billing Library 1.x BillingClient (the 1.x API is not served by any
 * registry; the only served version, 4.0.0, has another API). The device has no store, so it
 * answers unpaid: setup and every query finish with BILLING_UNAVAILABLE and no purchase is ever
 * reported. Only tests may make it paid, by setting the static hook {@link #store}.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public class BillingClient {

    /** Billing 1.x response codes. */
    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Product types. */
    public interface SkuType {
        String INAPP = "inapp";
    }

    /**
     * Set by tests only: the purchase a billing flow gets (null = the store declines). While it is
     * null, as on this device, the client has no store and answers unpaid.
     */
    public static Function<BillingFlowParams, Purchase> store;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static int answer() {
        return store == null ? BillingResponse.BILLING_UNAVAILABLE : BillingResponse.OK;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        final int code = answer();
        ready = code == BillingResponse.OK;
        main.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(code);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final int code = answer();
        final List<SkuDetails> details = new ArrayList<>();
        if (code == BillingResponse.OK) {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(sku, params.getSkuType()));
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(code, details);
            }
        });
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Function<BillingFlowParams, Purchase> s = store;
        if (s == null) {
            return BillingResponse.BILLING_UNAVAILABLE;
        }
        final Purchase purchase = s.apply(params);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                } else {
                    listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
                }
            }
        });
        return BillingResponse.OK;
    }

    public void endConnection() {
        ready = false;
    }
}
