// Stand-in for Google Play Billing (com.android.billingclient:billing), which Maven Central here does not serve
// and which an app may not use outside the Play Store anyway. Written from the callers, under the names they
// call (some of them the library's shortened names). It talks to no store: a connection succeeds, no product
// is offered and no purchase is owned, so every check answers unpaid. Only a test may hand it purchases
// (BillingClient.setPurchasesForTest).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A product as the older calls describe it, read from its JSON. */
public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.originalJson = jsonSkuDetails;
        this.json = new JSONObject(jsonSkuDetails);
    }

    public String getOriginalJson() { return originalJson; }
    public String getSku() { return json.optString("productId"); }
    public String getType() { return json.optString("type"); }
    public String getPrice() { return json.optString("price"); }
    public long getPriceAmountMicros() { return json.optLong("price_amount_micros"); }
    public String getPriceCurrencyCode() { return json.optString("price_currency_code"); }
    public String getOriginalPrice() { return json.optString("original_price", getPrice()); }
    public long getOriginalPriceAmountMicros() { return json.optLong("original_price_micros", getPriceAmountMicros()); }
    public String getTitle() { return json.optString("title"); }
    public String getDescription() { return json.optString("description"); }
    public String getIconUrl() { return json.optString("iconUrl"); }
    public String getSubscriptionPeriod() { return json.optString("subscriptionPeriod"); }
    public String getFreeTrialPeriod() { return json.optString("freeTrialPeriod"); }
    public String getIntroductoryPrice() { return json.optString("introductoryPrice"); }
    public long getIntroductoryPriceAmountMicros() { return json.optLong("introductoryPriceAmountMicros"); }
    public String getIntroductoryPricePeriod() { return json.optString("introductoryPricePeriod"); }
    public int getIntroductoryPriceCycles() { return json.optInt("introductoryPriceCycles"); }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
