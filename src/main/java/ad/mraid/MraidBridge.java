package ad.mraid;

/**
 * The object that MRAID ad pages reach as window.Android.
 */
public final class MraidBridge {

    private static final MraidBridge INSTANCE = new MraidBridge();

    private MraidBridge() {
    }

    public static MraidBridge getInstance() {
        return INSTANCE;
    }
}
