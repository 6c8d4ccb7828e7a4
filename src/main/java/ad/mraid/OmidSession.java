/*
 * Turns MRAID state held on the Java side into JavaScript run in an ad's web view. Every setter
 * and event goes through call, which builds "window.mraidbridge && mraidbridge.fn(args)" and posts
 * it to the view, so a page without the bridge gets nothing. One lazily made instance is shared
 * through getInstance. It keeps only the expanded ad's web view, and every other method takes its
 * view as an argument.
 */
package ad.mraid;

import android.webkit.WebView;

/**
 * Keeps the MRAID state of the ad web views: each setter and event is passed to the page's MRAID
 * bridge script, when the page has one.
 */
public final class OmidSession {

    /**
     * Made on the first init or getInstance call; both lock the class, so concurrent callers get
     * one object.
     */
    private static OmidSession instance;

    /**
     * The web view of the ad that is shown expanded, if any.
     */
    private WebView webView;

    private OmidSession() {
    }

    public static synchronized void init() {
        if (instance == null) {
            instance = new OmidSession();
        }
    }

    public static synchronized OmidSession getInstance() {
        // init takes the class lock this thread already holds; Java locks are reentrant, so this
        // does not block.
        init();
        return instance;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setAdViewId(WebView view, String id) {
        call(view, "setAdViewId", quote(id));
    }

    public void setSupportsTelephony(WebView view, boolean supported) {
        setSupports(view, "tel", supported);
    }

    /**
     * Sends the same setSupports('tel', ...) call as setSupportsTelephony.
     */
    public void setTelSupported(WebView view, boolean supported) {
        setSupports(view, "tel", supported);
    }

    public void setSupportsSms(WebView view, boolean supported) {
        setSupports(view, "sms", supported);
    }

    public void setSmsSupported(WebView view, boolean supported) {
        setSupports(view, "sms", supported);
    }

    public void setInlineVideoSupported(WebView view, boolean supported) {
        setSupports(view, "inlineVideo", supported);
    }

    public void setOnScreen(WebView view, boolean onScreen) {
        call(view, "setIsViewable", String.valueOf(onScreen));
    }

    public void setDefaultPosition(WebView view, int x, int y, int width, int height) {
        call(view, "setDefaultPosition", x, y, width, height);
    }

    public void setCurrentPosition(WebView view, int x, int y, int width, int height) {
        call(view, "setCurrentPosition", x, y, width, height);
    }

    public void setScreenSize(WebView view, int width, int height) {
        call(view, "setScreenSize", width, height);
    }

    public void setMaxSize(WebView view, int width, int height) {
        call(view, "setMaxSize", width, height);
    }

    /**
     * Fires an MRAID event: its name, then its arguments, for example "stateChange", "expanded".
     */
    public void fireEvent(WebView view, String... event) {
        // For "stateChange", "expanded" the script ends in fireEvent('stateChange','expanded').
        Object[] args = new Object[event.length];
        for (int i = 0; i < event.length; i++) {
            args[i] = quote(event[i]);
        }
        call(view, "fireEvent", args);
    }

    public void sendEvent(WebView view, String[] event) {
        fireEvent(view, event);
    }

    private void setSupports(WebView view, String feature, boolean supported) {
        call(view, "setSupports", quote(feature), String.valueOf(supported));
    }

    private static String quote(String s) {
        if (s == null) {
            return "null";
        }
        // Backslashes are doubled before quotes are escaped; in the other order the backslash
        // added before each quote would be doubled too. For example, it's becomes 'it\'s'.
        return "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    private static void call(final WebView view, String function, Object... args) {
        if (view == null) {
            return;
        }
        StringBuilder js = new StringBuilder("window.mraidbridge && mraidbridge.").append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                js.append(',');
            }
            // Values are appended by toString, so setScreenSize(view, 320, 480) gives
            // mraidbridge.setScreenSize(320,480).
            js.append(args[i]);
        }
        js.append(')');
        final String script = js.toString();
        // The script runs on the view's UI thread whatever thread called, and its result is
        // dropped.
        view.post(() -> view.evaluateJavascript(script, null));
    }
}
