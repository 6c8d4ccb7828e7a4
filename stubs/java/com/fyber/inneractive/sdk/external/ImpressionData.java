// Stand-in for the Fyber Marketplace (Inneractive) SDK, an ad network: it has no fill. Every ad request answers,
// on the main thread, NO_FILL; nothing is sent anywhere. Written from the app's callers.
package com.fyber.inneractive.sdk.external;

/** What an impression was worth. */
public class ImpressionData {
    private final String creativeId;
    private final Pricing pricing;

    public ImpressionData(String creativeId, Pricing pricing) {
        this.creativeId = creativeId;
        this.pricing = pricing;
    }

    public String getCreativeId() { return creativeId; }
    public Pricing getPricing() { return pricing; }

    public static class Pricing {
        private final double value;
        private final String currency;

        public Pricing(double value, String currency) {
            this.value = value;
            this.currency = currency;
        }

        public double getValue() { return value; }
        public String getCurrency() { return currency; }
    }
}
