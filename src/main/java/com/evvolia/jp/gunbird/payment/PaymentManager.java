/*
 * Wraps the Play Billing client for consumable in-app items and routes its callbacks to three
 * listeners. getInstance hands out the shared instance and points it at the caller's context.
 * connect must run before any query, purchase or release, since it builds billingClient and stores
 * the product-info and purchase-result listeners that later callbacks use. A product query fills
 * the products map, which purchase reads to launch the buy flow. The store's answer arrives in
 * onPurchasesUpdated, where each purchased item goes through consume, and completion is reported
 * only once consumption succeeds; checkPendingPurchases sends owned but unconsumed items down the
 * same consume path.
 */
package com.evvolia.jp.gunbird.payment;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's billing layer over Play Billing: one instance per app. The items are consumable, so
 * a purchase is consumed before it is reported completed.
 */
public class PaymentManager implements PurchasesUpdatedListener {
	/**
	 * Static and public, so it can be read without an instance; it is set true only when setup
	 * answers OK, and cleared on disconnect and on release.
	 */
	public static boolean connected = false;

	/**
	 * Created lazily under the class lock in getInstance; release leaves it in place, so the same
	 * instance is reused after a new connect.
	 */
	private static PaymentManager instance;

	/**
	 * Replaced on every getInstance call, even when the instance already exists. purchase casts it
	 * to Activity, so the last caller before a purchase must pass an activity.
	 */
	private Context context;
	private BillingClient billingClient;
	private ProductInfoListener productInfoListener;
	private PurchaseResultListener purchaseResultListener;
	/**
	 * The ids each product query asks for; until setProductIds is called, a query is built with an
	 * empty product list.
	 */
	private List<String> productIds = new ArrayList<String>();
	/**
	 * Details from every query response, keyed by product id; a later response for the same id
	 * replaces the entry. purchase can only buy ids found here.
	 */
	private final Map<String, ProductDetails> products = new HashMap<String, ProductDetails>();

	/**
	 * The one instance, which serves the context that asked last (the buy flow needs the activity).
	 */
	public static synchronized PaymentManager getInstance(Context context) {
		if (instance == null) {
			instance = new PaymentManager();
		}
		instance.context = context;
		return instance;
	}

	public void connect(final BillingConnectionListener connection, ProductInfoListener productInfo, PurchaseResultListener purchaseResult) {
		productInfoListener = productInfo;
		purchaseResultListener = purchaseResult;
		// Each connect builds a new client with this object as its purchase listener and stores it
		// in the field, replacing any client from an earlier connect.
		billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				// Any code other than OK leaves connected false. The listener still gets the full
				// result, so it can read the code itself.
				connected = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
				connection.onSetupFinished(billingResult);
			}

			@Override
			public void onBillingServiceDisconnected() {
				// Cleared before the listener hears of the loss, so a listener that reads
				// connected sees false.
				connected = false;
				connection.onDisconnected();
			}
		});
	}

	public void setProductIds(List<String> ids) {
		// Kept by reference, so later changes to the caller's list change what the next query asks
		// for.
		productIds = ids;
	}

	public void queryProducts() {
		queryProductDetails(BillingClient.ProductType.INAPP);
	}

	public void querySubscriptions() {
		queryProductDetails(BillingClient.ProductType.SUBS);
	}

	/**
	 * Every id in the query gets the same product type, so in-app items and subscriptions need
	 * separate calls. Entries are added to products before the listener runs, so a purchase
	 * started from the listener finds them.
	 */
	private void queryProductDetails(String productType) {
		List<QueryProductDetailsParams.Product> query = new ArrayList<QueryProductDetailsParams.Product>();
		for (String id : productIds) {
			query.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(productType).build());
		}
		billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(query).build(),
				new ProductDetailsResponseListener() {
					@Override
					public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
						List<ProductInfo> infos = new ArrayList<ProductInfo>();
						// A null list still produces a listener call, with an empty info list; the
						// billing result is what tells success from failure.
						if (list != null) {
							for (ProductDetails details : list) {
								products.put(details.getProductId(), details);
								infos.add(new ProductInfo(details));
							}
						}
						productInfoListener.onProductInfoResponse(billingResult, infos);
					}
				});
	}

	public void queryPurchases(final PurchaseQueryListener listener) {
		// Only in-app purchases are asked for; the result and list go to the caller unfiltered, a
		// null list included.
		billingClient.queryPurchasesAsync(inappPurchases(), new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
				listener.onPurchasesQueried(billingResult, list);
			}
		});
	}

	/**
	 * Completes the purchases the user owns but that were not consumed, as a new purchase is.
	 */
	public void checkPendingPurchases() {
		billingClient.queryPurchasesAsync(inappPurchases(), new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
				// A failed query or a null list ends here silently, with no listener told.
				if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
					return;
				}
				for (Purchase purchase : list) {
					// Purchases in any other state are skipped without a failure report, unlike in
					// onPurchasesUpdated.
					if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
						consume(purchase);
					}
				}
			}
		});
	}

	/**
	 * Shared by both purchase queries, so they always ask about the same product type.
	 */
	private static QueryPurchasesParams inappPurchases() {
		return QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
	}

	/**
	 * Launches the store's buy flow for a product that a query has found; the answer comes to
	 * onPurchasesUpdated.
	 */
	public void purchase(String productId) {
		// Null when no query response has included this id; the listener then hears failure at
		// once and no flow is launched.
		ProductDetails details = products.get(productId);
		if (details == null) {
			purchaseResultListener.onPurchaseFailed();
			return;
		}
		BillingFlowParams params = BillingFlowParams.newBuilder()
				.setProductDetailsParamsList(Collections.singletonList(
						BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
				.build();
		// An OK code here only means the flow was launched; the purchase outcome still arrives
		// later in onPurchasesUpdated.
		BillingResult result = billingClient.launchBillingFlow((Activity) context, params);
		if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			purchaseResultListener.onPurchaseFailed();
		}
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		// A non-OK code, which includes the user backing out, or a null list produces exactly one
		// failure report.
		if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
			purchaseResultListener.onPurchaseFailed();
			return;
		}
		// Each purchase in the batch is judged on its own: with one purchased and one pending
		// item, the listener gets one completion after consumption and one failure.
		for (Purchase purchase : purchases) {
			if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
				consume(purchase);
			} else {
				purchaseResultListener.onPurchaseFailed();
			}
		}
	}

	private void consume(final Purchase purchase) {
		// Consumption is keyed by the purchase token; once consumed, the same item can be bought
		// again.
		ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
		billingClient.consumeAsync(params, new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
				// The listener gets the Purchase captured when consume was called, not just the
				// returned token, so it can read the product ids.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					purchaseResultListener.onPurchaseCompleted(purchase);
				} else {
					purchaseResultListener.onPurchaseFailed();
				}
			}
		});
	}

	public void release() {
		// Needs connect to have run first. The instance and the products map remain, so connect
		// can be called again on this same instance.
		billingClient.endConnection();
		connected = false;
	}
}
