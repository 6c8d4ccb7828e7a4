package res;

/**
 * Array resource ids. Fields are static but not final, so callers read the value at run time; each
 * value matches the id that the packaged resource table gives the name.
 */
public final class ArrayIds {
    public static int ad_samples = 2130903040;
    public static int ad_test_support_options = 2130903041;
    public static int ads_test_mode_options = 2130903042;
}
