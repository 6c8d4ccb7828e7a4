/*
 * Computes which ad networks may serve a request. It copies the supported network set from
 * AdManager into a new set, then removes the networks that the app's listener blocks for the given
 * request type.
 */
package ad.types;

import com.galvidex.misadex.managers.AdManager;

import java.util.HashSet;
import java.util.Set;

import callbacks.AdListener;
import app.misadex.log.AdLog;

public class AdNetworkFilter {

    public Set<String> filterNetworks(AdRequestType adRequestType) {
        AdLog.debugLog(AdLog.LogArea.BASIC, "[AdFilter] [executeFilter] is called");
        AdListener adListener = AdManager.getAdListener();
        Set<String> networkSet = new HashSet<>();

        Set<String> supportedNetworks = AdManager.getAdnSet();
        if (supportedNetworks != null) {
            // Copying into a fresh HashSet means the removal below never alters the set held by
            // AdManager.
            networkSet.addAll(supportedNetworks);
        } else {
            // With no supported set, the result stays empty whatever the listener blocks.
            AdLog.errorLog(AdLog.LogArea.BASIC, "[AdFilter] [executeFilter] supportedNetworks is NULL");
        }

        // The listener must return a non-null set, because HashSet.removeAll throws
        // NullPointerException on a null argument.
        Set<String> blockedNetwork = adListener.getBlockedNetworks(adRequestType);
        networkSet.removeAll(blockedNetwork);
        return networkSet;
    }

}
