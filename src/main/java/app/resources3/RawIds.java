/*
 * Holds three int identifiers under raw resource names as public static, non-final fields.
 */
package app.resources3;

public final class RawIds {
    public static int ad_manager_report_template = 2131886080;
    public static int mraid = 2131886085;
    public static int omsdk_v1 = 2131886086;
}
