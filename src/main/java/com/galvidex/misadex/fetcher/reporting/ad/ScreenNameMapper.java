package com.galvidex.misadex.fetcher.reporting.ad;

import java.util.HashMap;

/**
 * Maintains the map between activity's class name and screen name.
 * If screen was not found, activity class name will be camel cased.
 * <p/>
 * If class has activity in it's name, it will be taken out.
 */
public class ScreenNameMapper {
    /**
     * These overrides are checked before any name is derived. A key must match the trimmed simple
     * class name exactly.
     */
    private static final HashMap<String, String> ACTIVITY_SCREEN_NAMES = new HashMap<String, String>() {
        {
            // activity - screen
            put("VoicemailTranscriptActivity", "voiceTranscription");
            put("CallScreen", "activeCall");
        }
    };
    private static final String NOT_DEFINED_SCREEN_NAME = "notDefined";

    /**
     * @param activityClassName should be simple class name, that does not contain a package
     *                          prefix or suffix.
     * @return the screen name for the given class name
     */
    public static String toScreenName(String activityClassName) {

        if (activityClassName == null)
            return NOT_DEFINED_SCREEN_NAME;

        // Trimming comes before the empty check, so a name made only of whitespace also maps to
        // "notDefined".
        activityClassName = activityClassName.trim();

        if (activityClassName.isEmpty())
            return NOT_DEFINED_SCREEN_NAME;

        if (ACTIVITY_SCREEN_NAMES.containsKey(activityClassName))
            return ACTIVITY_SCREEN_NAMES.get(activityClassName);

        // lower-case the first letter and drop a trailing "Activity"
        String screenName = Character.toLowerCase(activityClassName.charAt(0)) + activityClassName.substring(1);
        // Only a trailing "Activity" with a capital A is dropped, because the first letter was
        // lower-cased before this check.
        if (screenName.endsWith("Activity")) {
            return screenName.substring(0, screenName.length() - "Activity".length());
        } else {
            return screenName;
        }
    }
}
