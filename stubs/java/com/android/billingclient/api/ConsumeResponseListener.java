/* Stand-in for Play Billing (not reachable here): told how a consume ends. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
