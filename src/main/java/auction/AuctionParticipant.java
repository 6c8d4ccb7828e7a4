package auction;

import ad.api.AdContext;
import ad.fetch2.AuctionLock;
import ads.AdResponse;
import app.ads.CommaList;
import com.galvidex.misadex.store.MisaDexPreferences;

/**
 * An ad network adapter taking part in a waterfall or an auction: it is set up for one ad
 * response, loads its ad and releases the lock when done.
 */
public interface AuctionParticipant {

    void initialize(AdContext context, MisaDexPreferences prefs, AdResponse adInfo, CommaList trackIds);

    /**
     * Starts loading; the adapter releases {@code lock} once it has a response or an error.
     */
    void loadAd(AdResponse adInfo, AuctionLock lock);

    /**
     * The loaded ad, or null when none was loaded.
     */
    Object getResponse();

    String getError();

    void cancel();
}
