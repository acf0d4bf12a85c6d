package com.evvolia.jp.gunbird.payment;

import com.android.billingclient.api.BillingResult;

import java.util.List;

/**
 * Given the store's answer to a product query.
 */
public interface ProductInfoListener {
	void onProductInfoResponse(BillingResult billingResult, List<ProductInfo> list);
}
