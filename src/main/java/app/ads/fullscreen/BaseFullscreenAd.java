/*
 * Stores the response and tracker passed at initialize and chooses between two start paths.
 * Subclasses that are ready immediately go straight to onRequest with skipRequest false. Others
 * get onReady at initialize and use the superclass start. Log methods prefix each line with an
 * implementor label and send it to FullScreenAdManager under the response's source config, or
 * under the generic fullscreen format when no response is set.
 */
package app.ads.fullscreen;

import ad.api.AdContext;
import ad.fetch2.AuctionLock;
import ad.types.AdFormat;
import ads.AdResponse;
import misadex.support.AdLogger;
import app.ads.CommaList;
import auction.AbstractAuctionBid;
import com.galvidex.misadex.store.MisaDexPreferences;

/**
 * Base fullscreen Ad class.
 */
public abstract class BaseFullscreenAd extends AbstractAuctionBid {

    private AdResponse adInfo;
    private CommaList trackerId;

    @Override
    public final void initialize(AdContext context, MisaDexPreferences prefs, AdResponse info, CommaList trackerId) {
        this.adInfo = info;
        this.trackerId = trackerId;
        // initialize is final, so subclasses hook in only through onReady, which runs only when
        // not ready immediately.
        if (!isReadyImmediately())
            onReady();
    }

    @Override
    public void start(AdResponse info, AuctionLock callback) {
        if (isReadyImmediately())
            onRequest(info, callback, false);
        else {
            if (trackerId != null) logDebug("Submitting Api Request with trackId=" + trackerId.getRaw());
            super.start(info, callback);
        }
    }

    protected boolean isReadyImmediately() {
        return false;
    }

    protected void onReady() {
        // No-op
    }

    protected void onRequest(AdResponse info, AuctionLock callback, boolean skipRequest) {
        // No-op
    }

    @Override
    protected void logDebug(String s) {
        // Read once into a local so the null check and the use see the same value.
        AdResponse a = adInfo;
        FullScreenAdManager.logVerbose(a == null ? AdFormat.FULL_SCREEN : a.getSourceConfig(), buildLogPrefix() + s);
    }

    @Override
    protected void logInfo(String s) {
        AdResponse a = adInfo;
        FullScreenAdManager.logInfo(a == null ? AdFormat.FULL_SCREEN : a.getSourceConfig(), buildLogPrefix() + s);
    }

    protected final AdResponse getAdInfo2() {
        return adInfo;
    }

    protected String getLogTag() {
        return "";
    }

    protected String buildLogPrefix() {
        return AdLogger.buildImplementorLabel(this, adInfo, false, getLogTag());
    }

    protected final CommaList getTracker() {
        return trackerId;
    }
}
