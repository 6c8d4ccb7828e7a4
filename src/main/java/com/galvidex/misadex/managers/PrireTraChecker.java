package com.galvidex.misadex.managers;

import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import app.misadex.log.AdLog;
import app.misadex.log.AdLog.LogArea;

import com.galvidex.misadex.store.AdStore;

import ads.AdTrackingInfo;
import ads.PingerLimit;

import app.messaging.MessageHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Class that checks if the ad limits are reached or allows insertion if the current limits won't be surpassed
 */
public class PrireTraChecker {
	//Object used to lock on the request limits
	private static final Object requestLock = new Object();
	//Object used to lock on the impression fetch
	private static final Object impressionLock = new Object();

	/**
	 * Inserts a request in the storage in case the limit is not exceeded
	 *
	 * @param screen  The screen name
	 * @param adn     The ADN
	 * @param tier    The tier
	 * @param trackingInfo The tracking info
	 * @return True if the limit was reached and nothing was inserted
	 */
	public static boolean tryInsertRequest(String screen, String adn, String tier, AdTrackingInfo trackingInfo) {
		// The check and the insert share one lock, so two concurrent callers cannot both pass a
		// limit with one slot left.
		synchronized (requestLock) {
			if (!checkLimits(trackingInfo.hashCode(), screen, adn, tier, AdManager.getAdLimitsForNetworks(), AdStore.getRequestStore())) {

				logLimit(trackingInfo.hashCode(), null, trackingInfo.getNetwork() + " Inserting NEW Request.");

				AdStore.getRequestStore().addItem(trackingInfo);

				return false;
			}
		}
		// Reached only when a limit matched, so nothing was added to the store.
		return true;
	}

	/**
	 * Insert an impression
	 *
	 * @param trackingInfo the tracking info to insert
	 */
	public static void insertImpression(AdTrackingInfo trackingInfo) {
		// Always inserts without checking limits; callers check isImpressionLimitReached first.
		synchronized (impressionLock) {
			logLimit(0, null, trackingInfo.getNetwork() + " Inserting NEW Impression.");
			AdStore.getImpressionStore().addItem(trackingInfo);
		}
	}

	public static boolean isImpressionLimitReached(String screen, String adn, String tier) {
		synchronized (impressionLock) {
			return checkLimits(0, screen, adn, tier, AdManager.getAdLimits(), AdStore.getImpressionStore());
		}
	}

	/**
	 * Checks if the screen is in the limit
	 *
	 * @param screen    The screen
	 * @param prireTra The limit to check if current request matches
	 * @return True if the filter matches
	 */
	private static boolean matchesScreenFilter(String screen, PingerLimit prireTra) {

		// Requires the limit to cover all ADNs, and an empty tier or one containing "all"; only
		// pure screen limits pass.
		return (prireTra.getScreens().contains(screen) || prireTra.getScreens().contains("all")) &&
				prireTra.getAdns().contains("all") && (TextUtils.isEmpty(prireTra.getTier()) || prireTra.getTier().contains("all"));

	}

	/**
	 * <p>Checks if a certain limit matches exactly with the filter
	 * </p>
	 *
	 * @param currentScreen The current screen
	 * @param currentAdn    The current ADN
	 * @param currentTier   The current tier value
	 * @param prireTra     The limit to compare
	 * @return True if all filter values match
	 */
	public static boolean matchesLimitFilter(String currentScreen, String currentAdn, String currentTier, PingerLimit prireTra) {
		if (prireTra == null) {
			return false;
		}

		// A limit with any null field never matches, so it can never block a request.
		if (prireTra.getAdns() == null || prireTra.getTier() == null || prireTra.getScreens() == null) {
			return false;
		}

		// The tier must equal currentTier exactly, or contain "all" anywhere in its text.
		return (prireTra.getAdns().contains(currentAdn) || prireTra.getAdns().contains("all"))
				&& (prireTra.getTier().equals(currentTier) || prireTra.getTier().contains("all"))
				&& (prireTra.getScreens().contains(currentScreen) || prireTra.getScreens().contains("all"));

	}

	/**
	 * <p>Checks if a store has reached its limit</p>
	 *
	 * @param debugId       The id shown in the log, or 0 for none
	 * @param screen        The current screen
	 * @param currentAdn    The current adn
	 * @param currentTier   The current tier
	 * @param limits        The pinger limits
	 * @param store         The store
	 * @return True if the limit was reached
	 */
	public static boolean checkLimits(long debugId, String screen, String currentAdn, String currentTier, PingerLimit[] limits, AdStore store) {
		logLimit(debugId, null, "Checking " + store.getStoreName() + " Limits for screenName=" + screen + " scr=" + currentAdn + " tier=" + currentTier);

		// Limits are checked in array order, and the first matching limit that is full wins. Null
		// or empty arrays never block.
		if (limits != null && limits.length > 0) {
			for (PingerLimit limit : limits) {
				logLimit(debugId, limit, "Check limit.");

				// AdNetwork - Tier - Limit
				if (matchesLimitFilter(screen, currentAdn, currentTier, limit)) {
					int filterFoundItems = store.countMatching(limit, currentAdn, currentTier);

					logLimit(debugId, limit, "Limit Matched - FilterFoundItems = [" + filterFoundItems + "] limitReached = " + ((long) filterFoundItems >= limit.getCount() ? "YES" : "NO"));

					// Reached at equality. With count 3 and 3 matching items the limit is full; a
					// count of 0 blocks from the first check.
					if ((long) filterFoundItems >= limit.getCount()) {
						return true;
					}
				}

			}
		}

		return false;
	}

	/**
	 * <p>Checks whether the screen limit is reached, using the limits that apply to all ADNs and tiers.
	 * Of the matching limits, the one with the lowest max count is used.</p>
	 *
	 * @param screen The current screen to check
	 * @param limits The limits settings
	 * @param store  The store to get the size from
	 * @return True if one of the filters reached the max
	 */
	private static boolean isScreenLimitReached(String screen, PingerLimit[] limits, AdStore store) {
		if (limits != null) {
			PingerLimit limitToCheck = null;
			for (PingerLimit limit : limits) {
				// Computed before the filter; it marks limits that apply to every ADN and every
				// screen.
				boolean allLimit = limit.getAdns().contains("all") && limit.getScreens().contains("all");

				if (matchesScreenFilter(screen, limit)) {
					// The strict comparison keeps the first of several limits with the same lowest
					// count.
					if (limitToCheck == null || (limitToCheck.getCount() > limit.getCount())) {
						if (allLimit) {
							List<String> contexts = new ArrayList<>();
							contexts.add("all");
							// Rewrites this limit's screen list in place to just "all", changing
							// the limit object itself.
							limit.setScreens(contexts);
						}
						limitToCheck = limit;
					}
				}
			}

			if (limitToCheck != null) {
				// Null ADN and tier are passed, so items are counted across all networks and
				// tiers.
				int filterFoundItems = store.countMatching(limitToCheck, null, null);
				AdLog.infoLog(LogArea.BASIC, "[PrireTra] Screen = " + limitToCheck.getScreens() + "; Adn = all ; Count = " + filterFoundItems + " ; Max = " + limitToCheck.getCount() + " ; Period = " + limitToCheck.getPeriodMillis());
				if (filterFoundItems >= limitToCheck.getCount()) {
					AdLog.infoLog(LogArea.BASIC, "[PrireTra] Screen limit reached, get ad request will not be made.");
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * <p>Checks the ad limit and notifies the handler if one is available</p>
	 *
	 * @param handler The handler to notify
	 * @param screen  The current screen
	 * @param extraObject Optional object sent to the handler together with the result
	 * @return True if the limit was reached.
	 */
	public static boolean checkPrireTraAndNotify(MessageHandler handler, String screen, Object extraObject) {
		boolean isLimitReached = false;

		// Each lock is taken and released on its own and never nested, so the lock order cannot
		// deadlock. Using |= means both stores are always checked.
		synchronized (impressionLock) {
			isLimitReached |= isScreenLimitReached(screen, AdManager.getAdLimits(), AdStore.getImpressionStore());
		}

		synchronized (requestLock) {
			isLimitReached |= isScreenLimitReached(screen, AdManager.getAdLimitsForNetworks(), AdStore.getRequestStore());
		}

		if (handler != null) {
			Message limitMsg = Message.obtain();
			
			// Handlers receive a bare Boolean, or a Pair of the Boolean and extraObject when one
			// is given.
			limitMsg.obj = (extraObject != null ? new Pair<>(isLimitReached, extraObject) : isLimitReached);
			limitMsg.what = 2080;
			handler.post(limitMsg);
		}

		return isLimitReached;
	}

    private static void logLimit(long debugId, PingerLimit pl, String message) {
        String screenNames = "";
        if (pl != null) {
            screenNames = String.format(Locale.US, " Limit is: [AdNetwork: %s, Tier: %s, Max: %d, Period: %d, ScreenNames: %s] ", pl.getAdns(),
                    pl.getTier(),
                    pl.getCount(),
                    pl.getPeriodMillis(),
                    pl.getScreens()
            );
        }

        // The id is shown only when positive, so 0 and negative hash codes leave it out.
        String id = (debugId > 0) ? "[" + debugId +"] " : "";

        AdLog.infoLog(LogArea.BASIC, "[PrireTra] " + id + message + screenNames);
    }


}
