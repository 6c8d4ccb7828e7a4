/*
 * Holds build settings: logging and analytics switches and two lists of environment names and API
 * hosts.
 */
package app.resources;

public final class AppConfig {

    public static final Boolean verboseLogging = Boolean.FALSE;

    public static final String[] environmentNames = new String[]{"PRODUCTION", "QA", "DEV", "STAGING", "VOICE"};

    /**
     * Five hosts, the same count as environmentNames, so one index can address both arrays.
     */
    public static final String[] apiHosts = new String[]{"api.service.example", "api-qa01.service.example", "api-dev01.service.example", "api-stage01.service.example", "api.ocean.corp.service.example"};

    public static final Boolean analyticsEnabled = true;

    /**
     * Unlike the boxed Boolean fields above, this primitive constant is inlined into any code that
     * reads it.
     */
    public static final boolean IS_LOGGING_ENABLED = true;
}
