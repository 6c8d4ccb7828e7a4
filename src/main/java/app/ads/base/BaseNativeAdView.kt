package app.ads.base

import ad.api.AdEventListener
import ads.AdResponse
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import misadex.support.ThreadUtils2
import nativeui.NativeUiAd

/**
 * A native ad drawn into the app's own layout. The layout is inflated on the first [getView], which
 * [setAdListener] starts, and filled by [prepareView], which reports the outcome to that listener.
 */
abstract class BaseNativeAdView<T>(
    protected val context: Context,
    protected val adViewHolder: T,
    protected val adInfo: AdResponse,
) : NativeUiAd {

    private var adListener: AdEventListener? = null
    private var adView: View? = null

    /**
     * Fills [view] from the network's ad and calls [listener] once it is loaded or has failed.
     */
    abstract fun prepareView(view: ViewGroup, adViewHolder: T, listener: AdEventListener)

    abstract fun getLayoutResId(mainImageAspectRatio: Float): Int

    abstract fun onVisibilityChanged(visible: Boolean)

    open fun getStarRating(adViewHolder: T): Float? = null

    override fun getAdResponse(): AdResponse = adInfo

    override fun getAdObject(): AdResponse = adInfo

    override fun setAdListener(listener: AdEventListener) {
        adListener = listener
        // The ad loads once a listener is there to hear of it: the layout is filled on the main thread.
        ThreadUtils2.postToMain { getView() }
    }

    override fun getView(): View {
        adView?.let { return it }
        val aspectRatio = if (adInfo.height > 0) adInfo.width.toFloat() / adInfo.height else 0f
        val view = LayoutInflater.from(context).inflate(getLayoutResId(aspectRatio), null) as ViewGroup
        adView = view
        prepareView(view, adViewHolder, object : AdEventListener {
            override fun onAdLoaded(mediaAd: NativeUiAd) {
                adListener?.onAdLoaded(mediaAd)
            }

            override fun onAdFailed(mediaAd: NativeUiAd, error: NativeUiAd.Error) {
                adListener?.onAdFailed(mediaAd, error)
            }
        })
        return view
    }

    override fun setPaused(paused: Boolean) {
        onVisibilityChanged(!paused)
    }

    override fun isExpired(): Boolean = false

    override fun isInvalid(): Boolean = false
}
