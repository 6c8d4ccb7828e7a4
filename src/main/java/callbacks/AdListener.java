package callbacks;

import java.util.Collection;
import java.util.Set;

import ad.types.AdRequestType;

/**
 * What the app tells the ad library about its ad requests.
 */
public interface AdListener {

    /**
     * The ad network types that must not serve this kind of request; empty when none are blocked.
     */
    Set<String> getBlockedNetworks(AdRequestType adRequestType);

    /**
     * The names of the ad networks that may serve this kind of request.
     */
    Collection<String> getNetworkNamesFor(AdRequestType adRequestType);
}
