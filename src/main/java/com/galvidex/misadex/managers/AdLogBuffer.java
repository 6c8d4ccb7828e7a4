/*
 * Buffers text log entries per ad format while the static enabled flag is on. It also blocks
 * callers until every listed SDK provider reports initialized. waitForPendingEntries first asks
 * the impression tracker to configure each provider not yet initialized. It then rechecks all
 * providers once per second. AdManager reads isEnabled as well, to force ads on and to drop
 * impression and request limits.
 */
package com.galvidex.misadex.managers;

import ad.types.AdFormat;
import ad.types.SdkProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdLogBuffer {
    /**
     * One list per format, created on that format's first entry; entries stay in insertion order.
     */
    private static Map<AdFormat, List<String>> logsByFormat;
    private static Map<AdFormat, String> defaultMessages = new HashMap<>();
    private static boolean enabled;
    private static List<SdkProvider> providers;
    private static final Object lock = new Object();

    public static void addLogEntry(AdFormat adFormat, String entry) {
        if (isEnabled()) {
            if (!logsByFormat.containsKey(adFormat)) {
                logsByFormat.put(adFormat, new ArrayList<>());
            }

            logsByFormat.get(adFormat).add(entry);
        }
    }

    /**
     * Configure is requested only in the first pass over the providers; later passes just poll. If
     * all providers start out initialized, this returns without sleeping.
     */
    public static void waitForPendingEntries() {
        if (isEnabled()) {
            boolean hasChanges = false;
            for (SdkProvider prov : providers) {
                if (!AdManager.getImpressionTracker().isSdkInitialized(prov)) {
                    AdManager.getImpressionTracker().configure(prov);
                    hasChanges = true;
                }
            }

            // Poll once per second until every provider reports initialized
            while (hasChanges) {
                // An interrupt is swallowed, so the wait keeps going until every provider is
                // ready.
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException interruptedException) {
                }

                // Cleared before each rescan, so any single provider still uninitialized keeps the
                // loop alive.
                hasChanges = false;
                for (SdkProvider prov : providers) {
                    if (!AdManager.getImpressionTracker().isSdkInitialized(prov)) {
                        hasChanges = true;
                    }
                }
            }
        }

    }

    /**
     * A format without a stored message yields an empty string instead of null.
     */
    public static String getDefaultMessage(AdFormat type) {
        return defaultMessages.getOrDefault(type, "");
    }

    public static boolean isEnabled() {
        return enabled;
    }

}
