/*
 * Shows a URL in an in-app WebView with a progress bar and back, forward and close buttons. launch
 * checks the URL, stores it as an intent extra and starts the activity; onCreate inflates the
 * layout, and bindViews wires the buttons, configures the WebView and loads the extra. Before each
 * navigation the WebView client offers the URL to a chain of four handlers and lets the WebView
 * load it only if none takes it. Page start shows the progress bar, progress 100 hides it, and
 * page finish refreshes which navigation buttons are enabled.
 */
package com.garrotor.advert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.garrotor.advert.internal.handlers.PrimaryUrlHandler;
import com.garrotor.advert.internal.handlers.QuaternaryUrlHandler;
import com.garrotor.advert.internal.handlers.SecondaryUrlHandler;
import com.garrotor.advert.internal.handlers.TertiaryUrlHandler;
import com.garrotor.advert.internal.handlers.UrlHandlerChain;

public class InternalBrowserActivity extends AppCompatActivity {

    /**
     * Key under which launch stores the URL and bindViews reads it back.
     */
    private static final String EXTRA_URL = "InternalBrowserActivity.Url";

    private WebView webView;

    private ProgressBar progressBar;

    private ImageButton backButton;
    private ImageButton forwardButton;

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load go to the network instead of reusing cached content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            private boolean shouldHandleUrl(Context c, String url) {
                if (url != null) {
                    // A new chain is built for every URL checked; the four handlers are added in
                    // this order and each gets the WebView's context with a null second argument.
                    UrlHandlerChain adActionHandler = new UrlHandlerChain();

                    adActionHandler.addHandler(new PrimaryUrlHandler(c, null));
                    adActionHandler.addHandler(new SecondaryUrlHandler(c, null));
                    adActionHandler.addHandler(new TertiaryUrlHandler(c, null));
                    adActionHandler.addHandler(new QuaternaryUrlHandler(c, null));

                    if (adActionHandler.handleUrl(url)) {
                        // We handled this url internally
                        return true;
                    }
                }
                // A null URL, or one no handler takes, returns false so the caller falls through
                // to the default WebViewClient decision.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (shouldHandleUrl(view.getContext(), url)) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both overloads run the same check so it applies whichever one the platform
                // calls; a null request or URI leaves url null, which shouldHandleUrl rejects.
                String url = null;
                if (request != null && request.getUrl() != null) {
                    url = request.getUrl().toString();
                }

                if (shouldHandleUrl(view.getContext(), url)) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                InternalBrowserActivity.this.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Refreshing here makes the buttons follow the WebView history after each
                // completed load.
                InternalBrowserActivity.this.updateNavigationButtons();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);

                InternalBrowserActivity.this.progressBar.setProgress(progress);

                // Only the exact value 100 hides the bar; onPageStarted makes it visible again for
                // the next load.
                if (progress == 100) {
                    InternalBrowserActivity.this.progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateButtonState(ImageButton button, boolean canNavigate) {
        button.setEnabled(canNavigate);

        if (canNavigate) {
            button.getDrawable().clearColorFilter();
        } else {
            // A color filter over the icon marks the disabled state; clearColorFilter above
            // removes it once navigation is possible again.
            button.getDrawable().setColorFilter(Color.parseColor("#85000000"), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static boolean launch(Context context, String url) {
        // An invalid URL returns false without starting anything, so the return value tells the
        // caller whether the browser was opened.
        if (!URLUtil.isValidUrl(url)) {
            return false;
        }

        Intent intent = new Intent(context, InternalBrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);

        return true;
    }

    private void updateNavigationButtons() {
        updateButtonState(backButton, webView.canGoBack());
        updateButtonState(forwardButton, webView.canGoForward());
    }

    @Override
    public void onBackPressed() {
        // Any throwable from the check or the transition falls back to the normal back handling.
        try {
            // On API 29, a task root with an empty back stack finishes after its transition
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
                    && isTaskRoot()
                    && getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finishAfterTransition();
            } else {
                super.onBackPressed();
            }
        } catch (Throwable throwable) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verve_internal_browser_activity);

        bindViews();
    }

    private void bindViews() {
        webView = findViewById(R.id.verveInternalBrowserWebView);

        progressBar = findViewById(R.id.progressBar);

        backButton = findViewById(R.id.bottomControlsBack);
        forwardButton = findViewById(R.id.bottomControlsForward);

        // Runs before configureWebView and loadUrl, while the WebView has no history, so both
        // buttons start disabled and tinted.
        updateNavigationButtons();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.goBack();
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.goForward();
            }
        });

        View closeButton = findViewById(R.id.bottomControlsClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Configuring before loadUrl makes the first load already go through the client,
        // JavaScript and cache settings.
        configureWebView(webView);

        String url = getIntent().getStringExtra(EXTRA_URL);
        webView.loadUrl(url);
    }
}
