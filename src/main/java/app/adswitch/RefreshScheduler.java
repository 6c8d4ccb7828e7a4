/*
 * Posts a refresh of the gated ad 500 ms after scheduleRefresh. The refresh runs only if no newer
 * token was scheduled in the meantime and the gate is still visible and loaded.
 */
package app.adswitch;

import com.galvidex.misadex.managers.MisadexFeatureFlags;

import misadex.support.ThreadUtils2;

/***
 * Schedules a delayed refresh of an ad.
 */
public class RefreshScheduler {

    private final AdGate gate;
    private final int maxDelaySeconds;

    private int scheduledToken = 0;

    public RefreshScheduler(AdGate gate) {
        this.gate = gate;
        int max = MisadexFeatureFlags.getAdsAboveKeyboardMinHeight();
        // The flag value is clamped to 0..121; for example, 200 gives 121, and -5 gives 0, which
        // stops any refresh from being posted.
        maxDelaySeconds = Integer.max(0, Integer.min(30 * 4 + 1, max));
    }

    private boolean canRefresh() {
        return gate.isVisible() && gate.isLoaded();
    }

    private void refreshIfCurrent(int seconds) {
        if (scheduledToken != seconds) {
            return; // this currentToken is out of date
        }

        // The token doubles as the value compared with maxDelaySeconds, so tokens above it never
        // refresh.
        if (!canRefresh() || seconds > maxDelaySeconds) {
            return;
        }

        gate.refresh();
    }

    public boolean isBlocked() {
        return !gate.isAvailable() && gate.isBlocked();
    }

    public int getScheduledToken() {
        return scheduledToken;
    }

    public void scheduleRefresh(int currentToken) {
        if (!canRefresh()) {
            return;
        }

        scheduledToken = currentToken;

        if (maxDelaySeconds == 0) {
            return;
        }

        ThreadUtils2.postToMainDelayed(() -> refreshIfCurrent(currentToken), 500L);
    }
}
