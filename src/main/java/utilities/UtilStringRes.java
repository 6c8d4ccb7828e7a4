package utilities;

/**
 * String resource ids. Fields are static but not final, so callers read the value at run time;
 * each value matches the id that the packaged resource table gives the name.
 */
public final class UtilStringRes {
    public static int title_send_email = 2131953310;
    public static int utilities_file_provider_authority = 2131953364;
}
