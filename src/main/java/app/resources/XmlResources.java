/*
 * Holds int identifiers for XML resources, one static field per name, with values rising in
 * declaration order.
 */
package app.resources;

public final class XmlResources {
    public static int analytics = 2132148224;
    public static int call_settings_preferences = 2132148225;
    public static int data_extraction_rules = 2132148226;
    public static int network_security_config = 2132148230;
    public static int supported_file_provider_paths = 2132148232;

}
