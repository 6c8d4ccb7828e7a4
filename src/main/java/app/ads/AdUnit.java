package app.ads;

/**
 * The track ids of one ad network for one ad format: the default one, the one for test mode and the
 * fallback one.
 */
public class AdUnit {

    private final CommaList defaultTrackId;
    private final CommaList testTrackId;
    private final CommaList fallbackTrackId;

    public AdUnit(CommaList defaultTrackId, CommaList testTrackId, CommaList fallbackTrackId) {
        this.defaultTrackId = defaultTrackId;
        this.testTrackId = testTrackId;
        this.fallbackTrackId = fallbackTrackId;
    }

    public CommaList getDefaultTrackId() {
        return defaultTrackId;
    }

    public CommaList getTestTrackId() {
        return testTrackId;
    }

    public TrackConfig getDefaultConfig() {
        return new TrackConfig(defaultTrackId);
    }

    public TrackConfig getConfig() {
        return getDefaultConfig();
    }

    public TrackConfig getPrimary() {
        return getDefaultConfig();
    }

    public TrackConfig getTestConfig() {
        return new TrackConfig(testTrackId);
    }

    public TrackConfig getFallback() {
        return new TrackConfig(fallbackTrackId);
    }

    /**
     * One track id of the unit.
     */
    public static final class TrackConfig {
        private final CommaList trackId;

        TrackConfig(CommaList trackId) {
            this.trackId = trackId;
        }

        public String getTrackId() {
            return trackId == null ? null : trackId.getRaw();
        }

        public String getId() {
            return getTrackId();
        }
    }
}
