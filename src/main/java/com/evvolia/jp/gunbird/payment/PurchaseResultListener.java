package com.evvolia.jp.gunbird.payment;

import com.android.billingclient.api.Purchase;

/**
 * Told how a purchase ends: completed once the item is consumed, or failed.
 */
public interface PurchaseResultListener {
	void onPurchaseCompleted(Purchase purchase);

	void onPurchaseFailed();
}
