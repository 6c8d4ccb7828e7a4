package tv.melsadex.sdk.adContent.ui.view.webview;

import android.webkit.JavascriptInterface;

/**
 * Methods the page's JavaScript calls through the MelsadexSDK bridge; the shared error code is
 * defined here.
 */
public interface MelsadexJavascriptInterface {
    String ERROR_NOT_SLOT_AVAILABLE = "noSlotAvailable";

    @JavascriptInterface
    void onMelsadexJsLibReady();

    @JavascriptInterface
    void updatePlaceholderPosition(int top, int left, int bottom, int right, float deviceScaleFactor);

    @JavascriptInterface
    void onPlaceholderStartShow();

    @JavascriptInterface
    void onPlaceholderStartHide();

    @JavascriptInterface
    void handleError(String message);

}
