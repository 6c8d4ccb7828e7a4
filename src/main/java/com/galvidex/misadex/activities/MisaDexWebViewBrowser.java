package com.galvidex.misadex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the HTML handed over in the "extra_content" extra (the ad manager report).
 */
public class MisaDexWebViewBrowser extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // The report page builds its sections from the embedded JSON with a script.
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        String content = getIntent().getStringExtra("extra_content");
        if (content != null) {
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }
}
