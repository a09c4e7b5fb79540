/*
 * STAND-IN for Google Play Billing (com.android.billingclient:billing), which is not served here.
 * Only the members the app calls (iap.store.BillingDataSource). It lists the products asked for,
 * answers every purchase as not made, and only a test's own call
 * (BillingClient.markPurchasedForTest) marks one bought.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
