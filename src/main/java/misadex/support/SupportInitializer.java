package misadex.support;

/**
 * Prepares the ad library's support files when the ad manager starts: the directory that ad
 * history images and debug logs are written to.
 */
public final class SupportInitializer {

    private SupportInitializer() {
    }

    public static void init() {
        MisaDexFiles.createMisaDexDirectory();
    }
}
