// Stand-in for Google Play Billing (com.android.billingclient:billing), which Maven Central here does not serve
// and which an app may not use outside the Play Store anyway. Written from the callers, under the names they
// call (some of them the library's shortened names). It talks to no store: a connection succeeds, no product
// is offered and no purchase is owned, so every check answers unpaid. Only a test may hand it purchases
// (BillingClient.setPurchasesForTest).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** What a purchase flow is to sell. */
public final class BillingFlowParams {
    private final List<ProductDetailsParams> productDetailsParamsList;
    private final String obfuscatedAccountId;
    private final SubscriptionUpdateParams subscriptionUpdateParams;

    private BillingFlowParams(Builder builder) {
        this.productDetailsParamsList = builder.productDetailsParamsList;
        this.obfuscatedAccountId = builder.obfuscatedAccountId;
        this.subscriptionUpdateParams = builder.subscriptionUpdateParams;
    }

    public List<ProductDetailsParams> getProductDetailsParamsList() { return productDetailsParamsList; }
    public String getObfuscatedAccountId() { return obfuscatedAccountId; }
    public SubscriptionUpdateParams getSubscriptionUpdateParams() { return subscriptionUpdateParams; }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        private String obfuscatedAccountId;
        private SubscriptionUpdateParams subscriptionUpdateParams;

        private Builder() {
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            this.productDetailsParamsList = new ArrayList<>(list);
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams params) {
            this.subscriptionUpdateParams = params;
            return this;
        }

        /**
         * Builds without any check, so an empty product list is accepted in this stub, while Play
         * Billing's build() throws IllegalArgumentException when no product details are given.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }

    public static final class ProductDetailsParams {
        private final ProductDetails productDetails;
        private final String offerToken;

        private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public ProductDetails getProductDetails() { return productDetails; }
        public String getOfferToken() { return offerToken; }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            private Builder() {
            }

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            /**
             * Builds even when no ProductDetails was set, whereas Play Billing's build() throws in
             * that case.
             */
            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }

    public static final class SubscriptionUpdateParams {
        private final String oldPurchaseToken;
        private final int replacementMode;

        private SubscriptionUpdateParams(String oldPurchaseToken, int replacementMode) {
            this.oldPurchaseToken = oldPurchaseToken;
            this.replacementMode = replacementMode;
        }

        public String getOldPurchaseToken() { return oldPurchaseToken; }
        public int getReplacementMode() { return replacementMode; }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String oldPurchaseToken;
            private int replacementMode;

            private Builder() {
            }

            public Builder setOldSkuPurchaseToken(String token) {
                this.oldPurchaseToken = token;
                return this;
            }

            public Builder setOldPurchaseToken(String token) {
                return setOldSkuPurchaseToken(token);
            }

            public Builder setSubscriptionReplacementMode(int mode) {
                this.replacementMode = mode;
                return this;
            }

            /** The replacement mode. */
            public Builder c(int mode) {
                return setSubscriptionReplacementMode(mode);
            }

            public SubscriptionUpdateParams build() {
                return new SubscriptionUpdateParams(oldPurchaseToken, replacementMode);
            }
        }
    }
}
