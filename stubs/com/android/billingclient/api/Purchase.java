/*
 * STAND-IN for Google Play Billing (com.android.billingclient:billing), which is not served here.
 * Only the members the app calls (iap.store.BillingDataSource). It lists the products asked for,
 * answers every purchase as not made, and only a test's own call
 * (BillingClient.markPurchasedForTest) marks one bought.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String productId;

    Purchase(String productId) {
        this.productId = productId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }
}
