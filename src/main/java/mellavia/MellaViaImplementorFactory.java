/*
 * Picks the implementor for a provider name. Only an exact match with the Amazon type yields
 * AmazonBannerAd; every other value, null included, yields GoogleAdManagerBannerAd.
 */
package mellavia;

import static app.misadex.log.AdLog.LogArea.BASIC;

import ads.provider.AmazonBannerAd;
import ads.provider.GoogleAdManagerBannerAd;
import app.misadex.log.AdLog;

public class MellaViaImplementorFactory {
    public static MellaViaImplementor create(String providerName) {
        AdLog.debugLog(BASIC, "[Paid][DefaultAd] Creating MellaViaImplementor for provider: " + providerName);
        if (AmazonBannerAd.provider.getType().equals(providerName)) {
            return new AmazonBannerAd();
        } else {
            return new GoogleAdManagerBannerAd();
        }
    }
}
