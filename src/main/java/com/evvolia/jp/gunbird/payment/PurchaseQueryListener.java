package com.evvolia.jp.gunbird.payment;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Given the purchases the user owns.
 */
public interface PurchaseQueryListener {
	void onPurchasesQueried(BillingResult billingResult, List<Purchase> list);
}
