/*
 * Callback receiving a list of ad handles in one call.
 */
package ad.api;

import java.util.List;

public interface AdsListener {

    void onAdsReceived(List<AdHandle> ads);

}
