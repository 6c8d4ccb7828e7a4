// Stand-in for Google Play Billing (com.android.billingclient:billing), which Maven Central here does not serve
// and which an app may not use outside the Play Store anyway. Written from the callers, under the names they
// call (some of them the library's shortened names). It talks to no store: a connection succeeds, no product
// is offered and no purchase is owned, so every check answers unpaid. Only a test may hand it purchases
// (BillingClient.setPurchasesForTest).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A product and its offers, read from its JSON. */
public final class ProductDetails {
    private final String originalJson;
    private final JSONObject json;

    public ProductDetails(String jsonString) throws JSONException {
        this.originalJson = jsonString;
        this.json = new JSONObject(jsonString);
    }

    public String getProductId() { return json.optString("productId"); }

    /** The product id. */
    public String c() { return getProductId(); }

    public String getProductType() { return json.optString("type"); }
    public String getTitle() { return json.optString("title"); }
    public String getName() { return json.optString("name"); }
    public String getDescription() { return json.optString("description"); }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        JSONObject offer = json.optJSONObject("oneTimePurchaseOfferDetails");
        return offer == null ? null : new OneTimePurchaseOfferDetails(offer);
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        JSONArray offers = json.optJSONArray("subscriptionOfferDetails");
        if (offers == null) {
            return null;
        }
        List<SubscriptionOfferDetails> list = new ArrayList<>();
        for (int i = 0; i < offers.length(); i++) {
            list.add(new SubscriptionOfferDetails(offers.optJSONObject(i)));
        }
        return list;
    }

    @Override
    public String toString() {
        return "ProductDetails{jsonString='" + originalJson + "'}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final JSONObject json;

        OneTimePurchaseOfferDetails(JSONObject json) { this.json = json; }

        public String getFormattedPrice() { return json.optString("formattedPrice"); }
        public long getPriceAmountMicros() { return json.optLong("priceAmountMicros"); }
        public String getPriceCurrencyCode() { return json.optString("priceCurrencyCode"); }
    }

    public static final class SubscriptionOfferDetails {
        private final JSONObject json;

        SubscriptionOfferDetails(JSONObject json) { this.json = json; }

        public String getOfferToken() { return json.optString("offerIdToken"); }

        /** The offer token. */
        public String a() { return getOfferToken(); }

        public String getBasePlanId() { return json.optString("basePlanId"); }
        public String getOfferId() { return json.optString("offerId", null); }

        public List<String> getOfferTags() {
            List<String> tags = new ArrayList<>();
            JSONArray array = json.optJSONArray("offerTags");
            for (int i = 0; array != null && i < array.length(); i++) {
                tags.add(array.optString(i));
            }
            return tags;
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases(json.optJSONArray("pricingPhases"));
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> phases = new ArrayList<>();

        PricingPhases(JSONArray array) {
            for (int i = 0; array != null && i < array.length(); i++) {
                phases.add(new PricingPhase(array.optJSONObject(i)));
            }
        }

        public List<PricingPhase> getPricingPhaseList() { return phases; }
    }

    public static final class PricingPhase {
        private final JSONObject json;

        PricingPhase(JSONObject json) { this.json = json; }

        public String getFormattedPrice() { return json.optString("formattedPrice"); }
        public long getPriceAmountMicros() { return json.optLong("priceAmountMicros"); }
        public String getPriceCurrencyCode() { return json.optString("priceCurrencyCode"); }
        public String getBillingPeriod() { return json.optString("billingPeriod"); }
        public int getBillingCycleCount() { return json.optInt("billingCycleCount"); }
        public int getRecurrenceMode() { return json.optInt("recurrenceMode"); }
    }
}
