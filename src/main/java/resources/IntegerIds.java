package resources;

/**
 * Integer resource ids. Fields are static but not final, so callers read the value at run time;
 * each value matches the id that the packaged resource table gives the name.
 */
public final class IntegerIds {
    public static int call_icon_rotate_angle = 2131427335;
}
