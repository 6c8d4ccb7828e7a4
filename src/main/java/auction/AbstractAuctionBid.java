package auction;

import android.content.Context;
import android.os.Message;

import ad.api.AdContext;
import ad.fetch2.AuctionLock;
import ad.nativeparse.AdRequest2;
import ad.types.AdFillStatus;
import ads.AdResponse;
import app.ads.CommaList;
import app.misadex.log.AdLog;
import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexPreferences;
import misadex.support.AdLogger;

/**
 * Participant whose ad comes from an HTTP ad request. initialize builds the request (getAdPayload
 * returns it), start sends it, and the auction lock is released once the request completes. A
 * successful request leaves its parsed result as the response and its body as the ad tag of the
 * ad response.
 */
public abstract class AbstractAuctionBid implements AuctionParticipant {

    private AdResponse adInfo;
    private AdRequest2 sentRequest;
    private Object response;
    private String error;

    @Override
    public abstract void initialize(AdContext context, MisaDexPreferences prefs, AdResponse adInfo, CommaList trackIds);

    /**
     * The request built by initialize, or null when none could be built.
     */
    public abstract AdRequest2 getAdPayload();

    @Override
    public void loadAd(AdResponse adInfo, AuctionLock lock) {
        start(adInfo, lock);
    }

    public void start(AdResponse adInfo, AuctionLock lock) {
        request(adInfo, lock);
    }

    /**
     * Sends the request and releases the lock when it completes, whatever the outcome.
     */
    protected void request(final AdResponse adInfo, final AuctionLock lock) {
        this.adInfo = adInfo;
        final AdRequest2 request = getAdPayload();
        if (request == null) {
            error = "No ad request was created";
            adInfo.setStatusIfNotTimedOut(AdFillStatus.GENERAL_ERROR);
            lock.release();
            return;
        }
        request.setAdNetwork(adInfo.getRequest());
        request.setAdConfig(adInfo.getSourceConfig());
        sentRequest = request;
        logDebug("Sending ad request");
        request.submitAsync((completed, message) -> {
            onRequestFinished(request, message, adInfo);
            lock.release();
        });
    }

    private void onRequestFinished(AdRequest2 request, Message message, AdResponse adInfo) {
        if (message.obj != null && !(message.obj instanceof Throwable)) {
            // The raw body is kept as the ad tag: the persistent cache replays it through the
            // request to rebuild the ad.
            adInfo.setAdTag(request.getResponseBody());
            response = message.obj;
            onRequestSuccess(Integer.toHexString(request.hashCode()), adInfo);
        } else {
            // Request2 marks a no-fill with arg1 -11; every other failure is an error.
            error = request.getErrorMessage();
            adInfo.setErrorMessage(error);
            adInfo.setStatusIfNotTimedOut(message.arg1 == -11 ? AdFillStatus.UNFILLED : AdFillStatus.GENERAL_ERROR);
            logInfo("Request failed: " + error);
        }
    }

    /**
     * Called when the request has delivered an ad, before the lock is released.
     *
     * @param requestHashCode the debug string representing the request
     */
    protected void onRequestSuccess(String requestHashCode, AdResponse adInfo) {
    }

    @Override
    public Object getResponse() {
        return response;
    }

    @Override
    public String getError() {
        return error;
    }

    @Override
    public void cancel() {
        AdRequest2 request = sentRequest;
        if (request != null) {
            request.cancel();
        }
        onTimeout();
    }

    /**
     * Called when the auction stopped waiting for this ad.
     */
    protected void onTimeout() {
    }

    protected Context getAppContext() {
        return AdManager.getConfig().getContext();
    }

    protected void logDebug(String message) {
        AdLog.debugLogByAdType(adInfo == null ? null : adInfo.getSourceConfig(), AdLogger.buildImplementorPrefix(this, adInfo, false) + message);
    }

    protected void logInfo(String message) {
        AdLog.infoLogByAdType(adInfo == null ? null : adInfo.getSourceConfig(), AdLogger.buildImplementorPrefix(this, adInfo, false) + message);
    }
}
