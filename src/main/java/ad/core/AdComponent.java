/*
 * Abstract base for ad components. Subclasses implement execute and get shared access to the
 * preferences store, the ad manager's config, and prefixed logging whose area and prefix
 * configureLog sets.
 */
package ad.core;

import com.galvidex.misadex.managers.AdManager;
import com.galvidex.misadex.store.MisaDexPreferences;
import com.galvidex.misadex.store.MisaDexStore;

import ad.api.AdContext;
import ad.types.AdFormat;
import app.misadex.log.AdLog;

public abstract class AdComponent {
    private AdLog.LogArea logLevel = AdLog.LogArea.BASIC;
    private String logPrefix = "Please set log prefix";

    protected MisaDexPreferences getDataStore() {
        return MisaDexStore.getPreferences();
    }

    protected AdContext getAdManager() {
        return AdManager.getConfig();
    }

    public abstract AdComponent execute();

    /**
     * Writes through AdLog.debugLog, while logDebug below writes through AdLog.errorLog.
     */
    protected void logInfo(String message) {
        AdLog.debugLog(logLevel, logPrefix + " " + message);
    }

    protected void logDebug(String message) {
        AdLog.errorLog(logLevel, logPrefix + " " + message);
    }

    protected void configureLog(AdFormat format, String prefix) {
        logLevel = AdLog.toLogArea(format);
        logPrefix = prefix;
    }
}
