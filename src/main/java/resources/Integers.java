package resources;

/**
 * Integer resource ids. Fields are static but not final, so callers read the value at run time;
 * each value matches the id that the packaged resource table gives the name.
 */
public final class Integers {
    public static int password_max_length = 2131427407;
}
