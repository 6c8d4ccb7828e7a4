package com.aldevio.avid.library.verve.weakreference;

import android.webkit.WebView;

import com.aldevio.avid.library.verve.utils.AvidCommand;

public class AvidWebView extends AvidView<WebView> {
    public AvidWebView(WebView reference) {
        super(reference);
    }

    /**
     * Raw script is wrapped by AvidCommand.formatJavaScript before it is loaded.
     */
    public void injectJavaScript(String javaScript) {
        injectFormattedJavaScript(AvidCommand.formatJavaScript(javaScript));
    }

    public void injectFormattedJavaScript(String javaScript) {
        WebView webView = get();
        // The WebView is held weakly. Once it is collected, the script is silently dropped.
        if (webView != null) {
            webView.loadUrl(javaScript);
        }
    }
}
