/*
 * Loads one ad from one ad network for a fetcher and runs as a Runnable that keeps executing
 * states until one returns null. A plain load checks network support, the impression cap, the
 * adapter, bid capability and the request cap, then starts the adapter and blocks on the fetcher's
 * request semaphore until it is released or times out. A bid-only load stops once the bid arrives
 * and reports it. A later instance built with the winning bid fires the win and resumes at
 * validation. Validation blocks on a second semaphore and, on success, marks the shared AdResponse
 * FILLED. Failures, limits, bids and fills are reported to the AdLoadListener, and elapsed seconds
 * are recorded as progress.
 */
package misadex.state;

import android.os.SystemClock;
import android.text.TextUtils;

import ad.api.AdHandle;
import app.ads.CommaList;
import ad.core.AdComponent;
import ad.core.AdTask;
import ad.fetch2.AdInProgressOfLoading;
import ad.fetch2.AuctionLock;
import ad.fetch2.BidLoaded;
import ad.types.AdFillStatus;
import ad.types.AdNetworkType;
import ads.AdResponse;
import ads.AdTrackingInfo;
import adapters.AdapterFactory;
import app.ad.state.PayloadState;
import app.waterfall.WaterfallDispatcher;
import misadex.support.AdUtils;
import misadex.support.TrackIdResolver;
import auction.AuctionParticipant;
import auction.BidCallback;
import com.galvidex.misadex.managers.PrireTraChecker;
import com.galvidex.misadex.managers.AdManager;
import tracing.FirebaseTrace;

import java.util.Set;
import java.util.concurrent.Semaphore;

public class LoadAdState extends AdComponent implements Runnable
{
	/**
	 * Every callback receives the fetcher, so a listener serving several loads can tell which one
	 * finished.
	 */
	public interface AdLoadListener {
		void onAdLoaded(AdHandle result, AdInProgressOfLoading fetcher);
		void onLoadError(AdInProgressOfLoading fetcher);
		void onLimitReached(AdInProgressOfLoading fetcher);
        void onBidLoaded(BidCallback bidRequester, AdInProgressOfLoading fetcher);
	}

	private final AdInProgressOfLoading fetcher;
	private final AdLoadListener listener;
	/**
	 * A non-null bid means this instance continues a won bid instead of issuing a new request.
	 */
	private final BidLoaded bid;

	LoadAdState(AdInProgressOfLoading fetcher, AdLoadListener listener, BidLoaded bid)
	{
		configureLog(fetcher.getAdInfo().getSourceConfig(), "[LoadAdState] [AdFetcher] [adNetwork=" + fetcher.getAdInfo().getRequest().getType() + "]");
		this.fetcher = fetcher;
		this.listener = listener;
		this.bid = bid;
	}

	/**
	 * The impression cap is keyed by the ad type value, the network type and the slot id of the
	 * shared ad state.
	 */
	private boolean isImpressionCapped() {
		return PrireTraChecker.isImpressionLimitReached(getAdState().getAdSource().getAdType().getValue(), getAdState().getRequest().getType(), getAdState().getSlotId());
	}

    /**
     * Cheap checks come first and the request cap is checked last, so the cap is consulted only
     * for a request that can actually be made. Each early exit reports to the listener and returns
     * null, which ends the run loop.
     */
    private AdComponent requestAd() {
        if (!isNetworkSupported()) {
            setLoadError(AdFillStatus.GENERAL_ERROR, "AdNetwork NOT Supported!");
            return null;
        }
        if (isImpressionCapped()) {
            onLimitReached(AdFillStatus.IMPRESSION_CAPPING);
            return null;
        }
        AuctionParticipant adRequestImplementor = getRequestImplementor();
        if (adRequestImplementor == null) {
            setLoadError(AdFillStatus.GENERAL_ERROR, "NoRequestImplementor");
            return null;
        }
        BidCallback requester = null;
        if (isBidRequest()) {
            if (adRequestImplementor instanceof BidCallback) {
                requester = (BidCallback) adRequestImplementor;
            } else {
                setLoadError(AdFillStatus.GENERAL_ERROR, "Not BidRequestImplementor");
                return null;
            }
        }
        if (isRequestCapped()) {
            onLimitReached(AdFillStatus.REQUEST_CAPPING);
            return null;
        }
        logInfo("Requesting ad.");
        CommaList trackIds = TrackIdResolver.resolveTrackId(getAdState());
        adRequestImplementor.initialize(getAdManager(), getDataStore(), getAdState(), trackIds);
        // initialize can itself set TECHNICAL_LIMITATION or REQUEST_CAPPING on the state. failLoad
        // passes no status, so that status is kept and only the adapter's error text is added.
        if (getAdState().getStatus() == AdFillStatus.TECHNICAL_LIMITATION) {
            failLoad(adRequestImplementor.getError());
            return null;
        }
        if (getAdState().getStatus() == AdFillStatus.REQUEST_CAPPING) {
            failLoad(adRequestImplementor.getError());
            return null;
        }
        // The adapter gets the same lock that is acquired just below. The call returns at once,
        // and acquirePermit then blocks until the adapter releases the lock or it times out.
        AuctionLock lock = getFetcher().getRequestSemaphore();
        if (requester != null) {
            requester.start(getAdState(), lock);
        } else {
            adRequestImplementor.loadAd(getAdState(), lock);
        }
        acquirePermit(lock);
        if (lock.isTimedOut()) {
            adRequestImplementor.cancel();
            setLoadError(AdFillStatus.TIMEOUT, adRequestImplementor.getError());
            return null;
        }
        Object response = adRequestImplementor.getResponse();
        // A bid-only load may have a null response, since its result is the bid itself. Error
        // status still fails it before onBidLoaded is reached.
        if (!isBidRequest() && response == null) {
            failLoad(adRequestImplementor.getError());
            return null;
        } else if (isErrorState(getAdState().getStatus())) {
            failLoad(adRequestImplementor.getError());
            return null;
        } else if (requester != null) {
            onBidLoaded(requester);
            return null;
        } else {
            return validateResponse(adRequestImplementor);
        }
    }

	/**
	 * Merges the new message with any existing one. For example, "Timeout" with an existing "No
	 * fill" becomes "Timeout - No fill"; if the existing message is empty or equal, only the new
	 * one is kept.
	 */
	private void updateErrorMessage(String errorMessage) {
		String errorInfo = getAdState().getErrorMessage();
		if (!TextUtils.isEmpty(errorInfo) && !errorInfo.equals(errorMessage)) {
			errorMessage += " - " + errorInfo;
		}
		getAdState().setErrorMessage(errorMessage);
	}

	/**
	 * Reads the response again because on the bid path it exists only after fireWin has completed.
	 */
	private AdComponent validateResponse(AuctionParticipant adRequestImplementor) {
        Object response = adRequestImplementor.getResponse();
		if( response == null ) {
			failLoad(adRequestImplementor.getError());
			return null;
		}
		logInfo("Validating ad response.");
        AuctionLock authorizer = getFetcher().getValidationSemaphore();
        AdTask validator = WaterfallDispatcher.createAd(getAdState(), response, authorizer);
		if (validator == null) {
			setLoadError(AdFillStatus.GENERAL_ERROR, "Ad validator Not found!");
			return null;
		}
		logInfo("Run validator");
		AdComponent nextState = validator.execute();
		if (nextState == null) {
			failLoad("Ad validation error - no next state.");
			return null;
		}
		// Execute has already produced the next state; this wait lets the validator finish before
		// isReady is checked.
		acquirePermit(authorizer);
		if (authorizer.isTimedOut()) {
			validator.start();
			setLoadError(AdFillStatus.TIMEOUT, "Ad validation timedOut.");
			return null;
		}
		if (!validator.isReady()) {
			failLoad("Ad validation error.");
			return null;
		}
		// extractAd returns null when nextState is not a PayloadState, so the listener can receive
		// a null handle while the status is still FILLED.
		onAdLoaded(extractAd(nextState));
		return nextState;
	}

	/**
	 * On interruption the error is logged and reported, then the method returns normally, and
	 * callers go on to check isTimedOut as if the permit had been taken.
	 */
	private void acquirePermit(Semaphore semaphore) {
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			logDebug("Unable to acquire semaphore : " + e.getMessage());
			AdManager.getConfig().logError(new Exception("LoadAdState SemaphoreAcquire Interrupted."),
					"adNetwork: "+getAdState().getRequest());
		}
	}

	private boolean isRequestCapped() {
		return PrireTraChecker.tryInsertRequest(getAdState().getAdSource().getAdType().getValue(), getAdState().getRequest().getType(), getAdState().getSlotId(),
                new AdTrackingInfo(getAdState(), System.currentTimeMillis()));
	}

    /**
     * Continues a won bid: fireWin gets the request semaphore, and a timeout cancels the winner
     * before TIMEOUT is reported.
     */
    private AdComponent loadAdFromBid(BidCallback winner) {
        logInfo("Continue to load ad from bid");
        AuctionLock authorizer = getFetcher().getRequestSemaphore();
        winner.fireWin(authorizer);
        acquirePermit(authorizer);
        if (authorizer.isTimedOut()) {
            winner.cancel();
            setLoadError(AdFillStatus.TIMEOUT, winner.getError());
            return null;
        }
        if (isErrorState(getAdState().getStatus())) {
            failLoad(winner.getError());
            return null;
        }
        return validateResponse(winner);
    }

	private AuctionParticipant getRequestImplementor() {
        return AdapterFactory.createAdapter(getAdState().getAdSource().getAdType(), getAdState().getRequest());
	}

	private AdHandle extractAd(AdComponent state) {
		if (state instanceof PayloadState) {
			return ((PayloadState) state).getPayload();
		}
		return null;
	}

	private AdInProgressOfLoading getFetcher() {
        return fetcher;
    }

	private AdResponse getAdState() {
		return fetcher.getAdInfo();
	}

	private AdLoadListener getListener() {
		return listener;
	}

	private void failLoad(String errorMessage) {
		setLoadError(null, errorMessage);
	}

	/**
	 * A null status keeps the current one, and NOT_SET is turned into GENERAL_ERROR. Under TIMEOUT
	 * the message is left unchanged. For example, failLoad("x") on NOT_SET gives GENERAL_ERROR
	 * with message "x".
	 */
	private void setLoadError(AdFillStatus errorStatus, String errorMessage) {
		if (errorStatus != null) {
			getAdState().setStatus(errorStatus);
		}
		if (getAdState().getStatus() == AdFillStatus.NOT_SET) {
			getAdState().setStatus(AdFillStatus.GENERAL_ERROR);
			updateErrorMessage(errorMessage);
		} else if (getAdState().getStatus() != AdFillStatus.TIMEOUT){
			updateErrorMessage(errorMessage);
		}
		logDebug("Ad load error. [AdState=" + getAdState().getStatus() + "] [AdInfo=" + getAdState().describeError() + "]");
		getListener().onLoadError(getFetcher());
	}

	/**
	 * Limits set the status directly, add no error message and call onLimitReached instead of
	 * onLoadError.
	 */
	private void onLimitReached(AdFillStatus errorStatus) {
		logInfo("Limit reached = " + errorStatus);
		getAdState().setStatus(errorStatus);
		getListener().onLimitReached(getFetcher());
	}

	private void onAdLoaded(AdHandle result) {
		logInfo("Ad loaded successfully");
		getAdState().setStatus(AdFillStatus.FILLED);
		getListener().onAdLoaded(result, getFetcher());
	}

    private void onBidLoaded(BidCallback bid) {
        logInfo("Bid loaded successfully");
        getListener().onBidLoaded(bid, getFetcher());
    }

    /**
     * Supported only if the set exists and contains the request type. With the ad setting enabled,
     * a parseable override that is also in the set replaces the request on the shared state, so
     * later steps and caps use the override network.
     */
    private boolean isNetworkSupported() {
        // The networks the ad server supports; none before its first answer.
        Set<String> adCacheSet = AdManager.getAdnSet();
        if (adCacheSet != null && adCacheSet.contains(getAdState().getRequest().getType())) {
            if (AdUtils.isAdSettingEnabled()) {
                AdNetworkType adNetworkOverride = AdNetworkType.parseAdNetworkType(getDataStore().getAdNetworkOverride());
                if (adNetworkOverride != null && adCacheSet.contains(adNetworkOverride.getType())) {
                    logInfo("Overriding ad network: " + adNetworkOverride.getType());
                    getAdState().setRequest(adNetworkOverride);
                }
            }
            return true;
        } else {
            return false;
        }
    }

	/**
	 * TIMEOUT and FILLED are not counted as errors; timeouts are detected through the lock
	 * instead.
	 */
	private static boolean isErrorState(AdFillStatus status) {
		switch (status) {
			case UNFILLED:
			case GENERAL_ERROR:
			case TECHNICAL_LIMITATION:
			case REQUEST_CAPPING:
				return true;
			default:
				return false;
		}
	}

    private boolean isBidRequest() {
	    return fetcher.isBidRequestOnly();
    }

	/**
	 * Reports TECHNICAL_LIMITATION to the listener without running the load at all.
	 */
	public void rejectNoThreads() {
		setLoadError(AdFillStatus.TECHNICAL_LIMITATION, "LoadAdState NOT run. No available threads in threadPool.");
	}

	@Override
	public AdComponent execute() {
        long startTime = SystemClock.elapsedRealtime();
        boolean continueLoadFromBid = bid != null;
        AdComponent nextState = continueLoadFromBid
				? loadAdFromBid(bid.getBidRequestImplementor())
                : requestAd();
        // Converts milliseconds to seconds; for example, 2500 ms elapsed gives 2.5.
        float duration = (float) (SystemClock.elapsedRealtime() - startTime) * 1.0f / 1000;
        // A bid continuation adds to the time already recorded for the bid phase; for example, 1.2
        // already stored plus 2.5 gives 3.7.
        if (continueLoadFromBid) {
            float bidDuration = getAdState().getProgress();
            getAdState().setProgress(bidDuration + duration);
        } else {
            getAdState().setProgress(duration);
        }
		return nextState;
	}

	@Override
	public void run() {
        FirebaseTrace trace = new FirebaseTrace("adLoading");
        trace.setAttribute(getAdState().getSourceConfig().getValue(), getAdState().getRequest().getType());
        trace.start();
        AdComponent state = this;
        // A successful validation returns nextState, so that state's chain also runs on this
        // thread inside the same trace.
        while (state != null) {
            state = state.execute();
        }
        trace.stop();
	}
}
