package app.ads;

import ad.api.SkuType;
import ad.types.AdFormat;
import ad.types.AdNetworkType;

/**
 * The ad units and application ids of the ad networks for one app SKU. The networks' ids are not
 * part of these sources, so this build has none: each network's unit holds no track id, the other
 * lookups find nothing, and the network adapters that need an id get no fill.
 */
public class AdConfigurator {

    private final SkuType skuType;

    public AdConfigurator(SkuType skuType) {
        this.skuType = skuType;
    }

    public AdUnit getAdUnit(AdNetworkType network, AdFormat format) {
        return new AdUnit(new CommaList(""), new CommaList(""), new CommaList(""));
    }

    /**
     * The unit for this format, or the fallback unit when there is none.
     */
    public AdUnit getDefaultAdUnit(AdNetworkType network, AdFormat format) {
        AdUnit unit = getAdUnit(network, format);
        return unit != null ? unit : getFallbackAdUnit(network, format);
    }

    public AdUnit getFallbackAdUnit(AdNetworkType network, AdFormat format) {
        return null;
    }

    public String getApplicationId(AdNetworkType network) {
        return null;
    }

    public String getTestApplicationId(AdNetworkType network) {
        return null;
    }

    public String getAppId(AdNetworkType network) {
        return getApplicationId(network);
    }

    public String getNetworkParam(AdNetworkType network) {
        return getApplicationId(network);
    }
}
