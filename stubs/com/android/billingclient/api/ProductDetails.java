/*
 * STAND-IN for Google Play Billing (com.android.billingclient:billing), which is not served here.
 * Only the members the app calls (iap.store.BillingDataSource). It lists the products asked for,
 * answers every purchase as not made, and only a test's own call
 * (BillingClient.markPurchasedForTest) marks one bought.
 */
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return productId;
    }

    public String getName() {
        return productId;
    }

    public String getDescription() {
        return "";
    }

    /** The stand-in has no prices. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return null;
    }

    public static final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return "";
        }
    }

    @Override
    public String toString() {
        return "ProductDetails(stand-in){productId=" + productId + "}";
    }
}
