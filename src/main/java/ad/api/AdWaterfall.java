/*
 * Holds ad handles and reports load state, network eligibility, ad cap and priority.
 */
package ad.api;

import java.util.List;

import ad.types.AdNetworkType;

public interface AdWaterfall {

    boolean isLoaded();

    void setAds(List<AdHandle> ads);

    void addAd(AdHandle ad);

    boolean isEligible(AdNetworkType config);

    int getMaxAds();

    int getPriority();

}
