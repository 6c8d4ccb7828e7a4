/*
 * Sits between a WebView and an optional app-supplied WebViewClient so the SDK can observe page
 * events without taking them from the app. URL overrides, page start, page finish and scale
 * changes go first to the WebViewStateListener and then to the external client. All other
 * callbacks go only to the external client, or fall back to the default WebViewClient behaviour
 * when there is none. The attached flag is set and cleared by the owner.
 */
package tv.melsadex.sdk.adContent.ui.view.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import internal.WebViewStateListener;

public class MelsadexWebViewClient extends WebViewClient {

    private final static String LOG_TAG = MelsadexWebViewClient.class.getSimpleName();
    /**
     * Receives the page-lifecycle events the proxy needs; every use is null-checked, so a null
     * listener only turns those notifications off.
     */
    private WebViewStateListener mWebViewStateListener;
    /**
     * App-supplied client that keeps control over navigation, errors, SSL, auth and interception;
     * may be null.
     */
    private WebViewClient mExternalWebViewClient;
    /**
     * Only stored here; the owner sets it true after installing this client on the WebView and
     * false when cleaning up, so it can skip installing it twice.
     */
    private boolean mIsAttached;

    public MelsadexWebViewClient(WebViewStateListener stateListener, WebViewClient externalWebViewClient) {
        mWebViewStateListener = stateListener;
        mExternalWebViewClient = externalWebViewClient;
    }

    public boolean isAttached() {
        return mIsAttached;
    }

    public void setIsAttached(boolean isAttached) {
        mIsAttached = isAttached;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The listener is told before the decision is made, so the proxy reacts to every
        // navigation, even one the external client goes on to block.
        if (mWebViewStateListener != null) {
            mWebViewStateListener.shouldOverrideUrlLoading(view, url);
        }

        // The external client's return value is passed back unchanged, so it alone decides whether
        // the WebView loads the URL.
        if (mExternalWebViewClient != null) {
            return mExternalWebViewClient.shouldOverrideUrlLoading(view, url);
        }
        // With no external client, false lets the WebView load the URL itself.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The listener runs before the external client, so the SDK starts its bootstrap work for a
        // page before app code sees the finish.
        if (mWebViewStateListener != null) {
            mWebViewStateListener.onPageFinished(view, url);
        }
        if (mExternalWebViewClient != null) {
            mExternalWebViewClient.onPageFinished(view, url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Here the default handling runs first, then the listener, then the external client.
        super.onPageStarted(view, url, favicon);
        if (mWebViewStateListener != null) {
            mWebViewStateListener.onPageStarted(view, url);
        }
        if (mExternalWebViewClient != null) {
            mExternalWebViewClient.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Both the default handling and the external client run, since neither replaces the other
        // for this notification.
        super.onLoadResource(view, url);
        if (mExternalWebViewClient != null) {
            mExternalWebViewClient.onLoadResource(view, url);
        }
    }

    @Override
    @Deprecated
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        // From here on each callback uses the same rule: the external client takes over
        // completely, and the default WebViewClient behaviour runs only when there is none.
        if (mExternalWebViewClient != null) {
            mExternalWebViewClient.onTooManyRedirects(view, cancelMsg, continueMsg);
        } else {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mExternalWebViewClient != null) {
            mExternalWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (mExternalWebViewClient != null) {
            mExternalWebViewClient.onFormResubmission(view, dontResend, resend);
        } else {
            super.onFormResubmission(view, dontResend, resend);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (mExternalWebViewClient != null) {
            mExternalWebViewClient.doUpdateVisitedHistory(view, url, isReload);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (mExternalWebViewClient != null) {
            mExternalWebViewClient.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (mExternalWebViewClient != null) {
            mExternalWebViewClient.onReceivedHttpAuthRequest(view, handler, host, realm);
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // The returned flag tells the WebView whether the key event was consumed, so it comes from
        // the external client when present.
        if (mExternalWebViewClient != null) {
            return mExternalWebViewClient.shouldOverrideKeyEvent(view, event);
        }
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (mExternalWebViewClient != null) {
            mExternalWebViewClient.onUnhandledKeyEvent(view, event);
        } else {
            super.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        // Only the fact of a change is passed to the listener; the old and new scale go only to
        // the external client.
        if (mWebViewStateListener != null) {
            mWebViewStateListener.onScaleChanged();
        }

        if (mExternalWebViewClient != null) {
            mExternalWebViewClient.onScaleChanged(view, oldScale, newScale);
        } else {
            super.onScaleChanged(view, oldScale, newScale);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        if (mExternalWebViewClient != null) {
            mExternalWebViewClient.onReceivedLoginRequest(view, realm, account, args);
        } else {
            super.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // A non-null response from the external client is served in place of a network load; the
        // default returns null, which lets the WebView load normally.
        if (mExternalWebViewClient != null) {
            return mExternalWebViewClient.shouldInterceptRequest(view, url);
        }
        return super.shouldInterceptRequest(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Lollipop-level form of the same interception; each form is forwarded on its own path to
        // its matching method on the external client.
        if (mExternalWebViewClient != null) {
            return mExternalWebViewClient.shouldInterceptRequest(view, request);
        }
        return super.shouldInterceptRequest(view, request);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        if (mExternalWebViewClient != null) {
            mExternalWebViewClient.onReceivedClientCertRequest(view, request);
        } else {
            super.onReceivedClientCertRequest(view, request);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onUnhandledInputEvent(WebView view, InputEvent event) {
        if (mExternalWebViewClient != null) {
            mExternalWebViewClient.onUnhandledInputEvent(view, event);
        } else {
            super.onUnhandledInputEvent(view, event);
        }
    }
}
