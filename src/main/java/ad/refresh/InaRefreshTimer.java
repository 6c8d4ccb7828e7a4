/*
 * Keeps one pending refresh timer that, when it fires, fetches a native ad unless ads are hidden.
 * scheduleRefresh replaces any current timer under a shared lock, and cancelRefresh stops and
 * forgets it.
 */
package ad.refresh;

import ad.fetch.AdFetcher;
import ad.inmemory.ExpiryTask;
import ad.types.AdRequestType;
import app.misadex.log.AdLog;
import com.galvidex.misadex.managers.AdManager;

public class InaRefreshTimer {

	private static ExpiryTask refreshTimer;
	/**
	 * Each scheduled timer takes the next id: the first gets 1, the next 2, and so on.
	 */
	private static int timerId = 1;
	private static final Object lock = new Object();
	private static ExpiryTask.ExpiryCallback refreshTask;

	/**
	 * Returns what cancel reports for the current timer, or false when there is none; the
	 * reference is cleared either way, so a second call returns false.
	 */
	public static boolean cancelRefresh() {
		synchronized (lock) {
			if (refreshTimer != null) {
				boolean cancelled = refreshTimer.cancel();
				AdLog.infoLog(AdLog.LogArea.INA, "[InaRefreshTimer] InaAdRefreshTimer" + (cancelled ? " Cancelled and" : "") + " Stopped");
				refreshTimer = null;
				return cancelled;
			}
		}
		return false;
	}

	private static void onRefreshFired() {
		// When ads are hidden, nothing is fetched, and nothing here schedules the timer again.
		if (!AdManager.isHideAds()) {
			AdLog.infoLog(AdLog.LogArea.INA, "[InaRefreshTimer] InaAdRefreshTimerTask Fired!");
			AdFetcher.fetchAd(AdRequestType.NATIVE_AD);
		}
	}

	public static void scheduleRefresh(long refreshPeriod) {
		synchronized (lock) {
			// cancelRefresh takes the same lock again, which Java monitors allow, so cancelling
			// and replacing happen as one step for other threads.
			cancelRefresh(); //first cancel any previous timer if any.
			// The callback is built once and reused by every later timer.
			if (refreshTask == null) refreshTask = () -> onRefreshFired();
			refreshTimer = ExpiryTask.create(refreshTask, timerId++, refreshPeriod, false);
			AdLog.infoLog(AdLog.LogArea.INA, "[InaRefreshTimer] InaAdRefreshTimer Created and Scheduled with delay = " + refreshPeriod + " ms");
		}
	}
}
