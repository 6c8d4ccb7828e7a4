// Stand-in for the IAB Open Measurement SDK (partner build), which measures ad viewability: it keeps the
// session state the app sets up and reports nothing anywhere. Written from the app's callers.
package com.iab.omid.library.pinger;

import java.util.Locale;

/** Puts the measurement script into an ad's HTML. */
public final class ScriptInjector {
    private ScriptInjector() {
    }

    /**
     * Returns the HTML with the script as an inline script element: after the opening head tag, else after the
     * opening html tag, else after a doctype, else at the start.
     */
    public static String injectScriptContentIntoHtml(String scriptContent, String html) {
        if (scriptContent == null || html == null) {
            throw new IllegalArgumentException("script content and html must not be null");
        }
        String script = "<script type=\"text/javascript\">" + scriptContent + "</script>";
        String lower = html.toLowerCase(Locale.US);
        int at = endOfOpeningTag(html, lower, "<head");
        if (at < 0) {
            at = endOfOpeningTag(html, lower, "<html");
        }
        if (at < 0) {
            at = endOfOpeningTag(html, lower, "<!doctype");
        }
        if (at < 0) {
            at = 0;
        }
        return html.substring(0, at) + script + html.substring(at);
    }

    private static int endOfOpeningTag(String html, String lower, String tag) {
        int from = 0;
        while (true) {
            int start = lower.indexOf(tag, from);
            if (start < 0) {
                return -1;
            }
            int next = start + tag.length();
            if (next < lower.length() && (lower.charAt(next) == '>' || Character.isWhitespace(lower.charAt(next)))) {
                int end = html.indexOf('>', next);
                return end < 0 ? -1 : end + 1;
            }
            from = next;
        }
    }
}
