package com.evvolia.jp.gunbird.payment;

import com.android.billingclient.api.BillingResult;

/**
 * Told when the billing connection is set up (response code 0 on success) and when it is lost.
 */
public interface BillingConnectionListener {
	void onSetupFinished(BillingResult billingResult);

	void onDisconnected();
}
