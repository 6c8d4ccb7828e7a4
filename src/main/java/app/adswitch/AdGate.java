package app.adswitch;

/**
 * State checks and refresh hook used by {@link RefreshScheduler}.
 */
public interface AdGate {

    /**
     * RefreshScheduler reports blocked only when this is true and isAvailable is false.
     */
    boolean isBlocked();

    boolean isAvailable();

    boolean isVisible();

    /**
     * Refreshes the ad.
     */
    void refresh();

    /**
     * Whether the ad is loaded.
     */
    boolean isLoaded();
}
