/*
 * STAND-IN for Google Play Billing (com.android.billingclient:billing), which is not served here.
 * Only the members the app calls (iap.store.BillingDataSource). It lists the products asked for,
 * answers every purchase as not made, and only a test's own call
 * (BillingClient.markPurchasedForTest) marks one bought.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    /** Product ids a test marked bought; nothing else adds to it. */
    private static final Set<String> boughtByTest = Collections.synchronizedSet(new LinkedHashSet<>());
    private static final List<BillingClient> liveClients = new CopyOnWriteArrayList<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            BillingClient client = new BillingClient(listener);
            liveClients.add(client);
            return client;
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    /** Every requested product is listed, with its id as title and name, and no price. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            list.add(new ProductDetails(product.productId));
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), list);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), currentPurchases());
    }

    /** No purchase is made here: the flow ends as cancelled, with no purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.USER_CANCELED);
        if (listener != null) {
            listener.onPurchasesUpdated(result, null);
        }
        return result;
    }

    private static List<Purchase> currentPurchases() {
        List<Purchase> purchases = new ArrayList<>();
        synchronized (boughtByTest) {
            for (String productId : boughtByTest) {
                purchases.add(new Purchase(productId));
            }
        }
        return purchases;
    }

    /** Test end: marks productId bought and tells every client built so far. */
    public static void markPurchasedForTest(String productId) {
        boughtByTest.add(productId);
        for (BillingClient client : liveClients) {
            if (client.listener != null) {
                client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), currentPurchases());
            }
        }
    }

    /** Test end: forgets the purchases and clients of earlier tests. */
    public static void resetForTest() {
        boughtByTest.clear();
        liveClients.clear();
    }
}
