/*
 * Two int identifiers for count-dependent text, each found by name.
 */
package app.resources;

public final class Plurals {
    public static int missed_calls_with_count = 2131820548;
    public static int new_messages_with_count = 2131820550;
}
