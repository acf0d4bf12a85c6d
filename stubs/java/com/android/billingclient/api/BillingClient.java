/*
 * Stand-in for Play Billing (not reachable here). Its store sells the products listed in
 * catalogue.properties beside this file and answers through the main looper. It is unpaid: every
 * buy flow ends as cancelled by the user and nothing is owned. Only a test may set paid, so that a
 * buy flow ends purchased and the item is owned until it is consumed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** Set by tests alone: buy flows then end purchased. */
    public static boolean paid = false;

    /**
     * Owned purchases sit in one static list shared by every client in the process and kept across
     * endConnection, where the real store keeps them per user account.
     */
    private static final List<Purchase> owned = new ArrayList<Purchase>();
    private static int purchaseCount = 0;

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * This stub never calls onBillingServiceDisconnected, while the real client does when the
     * connection to the service drops.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    private BillingResult result(int code) {
        return new BillingResult(ready ? code : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void queryProductDetailsAsync(final QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Properties catalogue = catalogue();
                List<ProductDetails> details = new ArrayList<ProductDetails>();
                for (QueryProductDetailsParams.Product product : params.products) {
                    // An entry reads "type,formatted price".
                    String[] entry = catalogue.getProperty(product.productId, "").split(",", 2);
                    if (ready && entry.length == 2 && entry[0].equals(product.productType)) {
                        details.add(new ProductDetails(product.productId, entry[0], entry[1]));
                    }
                }
                responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), details);
            }
        });
    }

    public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Purchase> purchases = new ArrayList<Purchase>();
                synchronized (owned) {
                    for (Purchase purchase : owned) {
                        if (ready && params.productType.equals(purchase.productType)) {
                            purchases.add(purchase);
                        }
                    }
                }
                responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases);
            }
        });
    }

    /**
     * The activity is ignored and no purchase screen is shown, unlike the real library, which
     * opens the Play purchase screen on it.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                    return;
                }
                List<Purchase> purchases = new ArrayList<Purchase>();
                for (BillingFlowParams.ProductDetailsParams product : params.products) {
                    ProductDetails details = product.productDetails;
                    purchases.add(new Purchase(details.getProductId(), details.getProductType(), "token-" + (++purchaseCount)));
                }
                synchronized (owned) {
                    owned.addAll(purchases);
                }
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean consumed = false;
                synchronized (owned) {
                    for (Purchase purchase : owned) {
                        if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                            consumed = owned.remove(purchase);
                            break;
                        }
                    }
                }
                int code = consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
                responseListener.onConsumeResponse(result(code), params.purchaseToken);
            }
        });
    }

    private static Properties catalogue() {
        Properties catalogue = new Properties();
        try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.properties")) {
            catalogue.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return catalogue;
    }
}
