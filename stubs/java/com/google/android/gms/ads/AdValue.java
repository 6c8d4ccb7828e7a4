// Stand-in for the Google Mobile Ads SDK (play-services-ads), an ad network: it has no fill. Every load
// answers, on the main thread, that no ad was found (ERROR_CODE_NO_FILL); nothing is sent anywhere.
// Written from the app's callers.
package com.google.android.gms.ads;

/** What an ad earned. */
public class AdValue {
    public static final int PRECISION_TYPE_UNKNOWN = 0;
    public static final int PRECISION_TYPE_ESTIMATED = 1;
    public static final int PRECISION_TYPE_PUBLISHER_PROVIDED = 2;
    public static final int PRECISION_TYPE_PRECISE = 3;

    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public int getPrecisionType() { return precisionType; }
    public String getCurrencyCode() { return currencyCode; }
    public long getValueMicros() { return valueMicros; }
}
