/*
 * Displays an ad WebView that was built elsewhere and handed over through AdCache, and finishes at
 * once if none is waiting. onCreate attaches the view to the full-screen container and then clears
 * the cache's reference to it. In MRAID mode, messages from MessageDispatcher are turned into a
 * URL open or into runnables posted to the UI thread. onDestroy tells the page it is hidden,
 * destroys the view, ends full-screen tracking and unregisters from the dispatcher.
 */
package com.galvidex.misadex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import misadex.AdResourceIds;
import misadex.AdCache;
import misadex.AdMessage;
import misadex.AdTracker;
import misadex.support.AdUtils;
import misadex.CloseAdRunnable;
import app.messaging3.MessageDispatcher;
import app.messaging.MessageHandler;
import misadex.MessageSource;
import misadex.MraidEventBridge;
import misadex.ShowAdRunnable;
import ad.types.AdFormat;
import misadex.UrlPayload;

/**
 * Shows an ad WebView taken from AdCache. Only when the "is_mraid" extra is true does it wire the
 * close button and listen on MessageDispatcher.
 */
public class FullScreenAdActivity extends Activity implements View.OnClickListener, MessageHandler {
    private WebView webView;
    private ImageButton closeButton;
    private RelativeLayout webviewContainer;
    private boolean mraidEnabled;

    // Lets the UI-thread runnables reach the close button
    public static ImageButton getCloseButton(FullScreenAdActivity activity) {
        return activity.closeButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AdResourceIds.layout.full_screen);
        mraidEnabled = getIntent().getBooleanExtra("is_mraid", false);
        webviewContainer = (RelativeLayout) findViewById(AdResourceIds.id.webview_container);
        webView = AdCache.getInstance().getWebView();
        if (webView == null) {
            // finish() does not end onCreate, so the MRAID setup below still runs; onDestroy then
            // skips the WebView steps because webView stays null.
            finish();
        } else {
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webviewContainer.addView(webView);
            // The cache slot is cleared only after the view is attached, so the cache no longer
            // points at a view this activity now displays and will destroy.
            AdCache.getInstance().setWebView(null);
        }

        if (mraidEnabled) {
            closeButton = (ImageButton) findViewById(AdResourceIds.id.close_button);
            closeButton.setOnClickListener(this);
            registerMessageHandlers();
        }
    }

    private void registerMessageHandlers() {
        MessageDispatcher.register(this, 2045);
        MessageDispatcher.register(this, 2037);
        MessageDispatcher.register(this, 2063);
        MessageDispatcher.register(this, 2059);
        MessageDispatcher.register(this, 2060);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onMessage(MessageSource messageSource, Message message) {
        switch (message.what) {
            case 2045: {
                // message.obj must be a Pair whose second element is a UrlPayload, or the cast
                // throws ClassCastException; the WebView half is ignored.
                @SuppressWarnings("unchecked") final UrlPayload payload = ((Pair<WebView, UrlPayload>) message.obj).second;
                // A null or empty URL is dropped silently.
                if (!TextUtils.isEmpty(payload.getUrl())) {
                    AdUtils.openUrl(this, payload.getUrl());
                }
                break;
            }

            case 2037:
            case 2059:
            case 2060: {
                // Closing is posted with runOnUiThread so the view work happens on the UI thread,
                // whichever thread delivered the message.
                runOnUiThread(new CloseAdRunnable(this));
                break;
            }

            case 2063: {
                final AdMessage adMessage = (AdMessage) message.obj;
                runOnUiThread(new ShowAdRunnable(this, adMessage));
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            if (mraidEnabled) {
                // The hidden state is sent while the WebView is still alive, before it is
                // destroyed on the next step.
                MraidEventBridge.getInstance().dispatch(webView, new String[]{"stateChange", "hidden"});
            }
            AdUtils.destroyWebView(webView);
        }
        AdTracker.endTracking(AdFormat.FULL_SCREEN);
        MessageDispatcher.unregister(this);
    }
}
