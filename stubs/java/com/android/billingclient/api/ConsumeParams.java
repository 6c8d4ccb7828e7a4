// Stand-in for Google Play Billing (com.android.billingclient:billing), which Maven Central here does not serve
// and which an app may not use outside the Play Store anyway. Written from the callers, under the names they
// call (some of them the library's shortened names). It talks to no store: a connection succeeds, no product
// is offered and no purchase is owned, so every check answers unpaid. Only a test may hand it purchases
// (BillingClient.setPurchasesForTest).
package com.android.billingclient.api;

/** The purchase to consume. Callers also use the shortened names b() and b(token), a(). */
public final class ConsumeParams {
    private final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() { return purchaseToken; }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder b() {
        return newBuilder();
    }

    public static final class Builder {
        private String purchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public Builder b(String purchaseToken) {
            return setPurchaseToken(purchaseToken);
        }

        public ConsumeParams build() {
            return new ConsumeParams(purchaseToken);
        }

        public ConsumeParams a() {
            return build();
        }
    }
}
