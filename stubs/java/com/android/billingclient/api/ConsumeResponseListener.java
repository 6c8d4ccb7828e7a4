// Stand-in for Google Play Billing (com.android.billingclient:billing), which Maven Central here does not serve
// and which an app may not use outside the Play Store anyway. Written from the callers, under the names they
// call (some of them the library's shortened names). It talks to no store: a connection succeeds, no product
// is offered and no purchase is owned, so every check answers unpaid. Only a test may hand it purchases
// (BillingClient.setPurchasesForTest).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
