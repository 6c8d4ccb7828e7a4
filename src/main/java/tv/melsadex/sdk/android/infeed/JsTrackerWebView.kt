/*
 * WebView that runs a JavaScript snippet and passes the result string to a callback.
 */
package tv.melsadex.sdk.android.infeed

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.ValueCallback
import tv.melsadex.sdk.android.engine.ui.view.viewUtils.CleanWebview

class JsTrackerWebView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : CleanWebview(context, attrs, defStyleAttr) {

    @SuppressLint("SetJavaScriptEnabled")
    fun evaluateJs(js: String, resultCallback: ValueCallback<String>) {
        // JavaScript is enabled on every call, so it does not depend on how the view was set up.
        settings.javaScriptEnabled = true
        // Tags are stripped first, so "<script>f()</script>" runs as "f()".
        evaluateJavascript(js.stripHtml(), resultCallback)
    }

}
