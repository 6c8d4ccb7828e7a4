package resources;

/**
 * String resource ids. Fields are static but not final, so callers read the value at run time;
 * each value matches the id that the packaged resource table gives the name.
 */
public final class Strings {
    public static int loading = 2131952489;
}
