package listeners;

import java.util.Collections;
import java.util.Set;

import ad.types.AdNetworkFilter;
import ad.types.AdRequestType;
import callbacks.AdListener;

/**
 * The ad listener the ad manager starts with: it blocks no ad network.
 */
public class DefaultAdListener implements AdListener {

    @Override
    public Set<String> getBlockedNetworks(AdRequestType adRequestType) {
        return Collections.emptySet();
    }

    @Override
    public Set<String> getNetworkNamesFor(AdRequestType adRequestType) {
        return new AdNetworkFilter().filterNetworks(adRequestType);
    }
}
