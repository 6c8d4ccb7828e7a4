package strings;

/**
 * String resource ids. Fields are static but not final, so callers read the value at run time;
 * each value matches the id that the packaged resource table gives the name.
 */
public final class ExtraStrings {
    public static int storage_permission_explanation = 2131953222;
}
