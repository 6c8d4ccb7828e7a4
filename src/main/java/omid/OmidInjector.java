package omid;

import com.iab.omid.library.pinger.ScriptInjector;

/**
 * Puts the OMID JS library (read from res/raw/omsdk_v1 by OpenMeasurementSession) into an HTML ad's markup.
 */
public final class OmidInjector {

    private OmidInjector() {
    }

    /** Returns the HTML with the script injected; the HTML unchanged when the script could not be read. */
    public static String injectOmid(String omidJs, String html) {
        if (omidJs == null || html == null) {
            return html;
        }
        return ScriptInjector.injectScriptContentIntoHtml(omidJs, html);
    }
}
