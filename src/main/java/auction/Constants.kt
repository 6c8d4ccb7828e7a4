package auction

import ad.api.AdContext
import app.ads.CommaList
import com.galvidex.misadex.store.MisaDexPreferences

/**
 * The app's own ad server's ad in an auction. The ad came with the ad server's response, so there
 * is nothing to request: it is ready when the response has a picture, and its view is built from
 * the response alone.
 */
class Constants : BaseBid() {

    override fun createAd(context: AdContext, prefs: MisaDexPreferences, trackIds: CommaList) {
    }

    override fun requestAd() {
        markRequested()
        // The picture is the response's imgurl, or for a native response the picture of its details.
        val imageUrl = adInfo.adDetails?.title ?: adInfo.videoUrl
        if (imageUrl.isNullOrEmpty()) {
            reportError("The ad has no picture", true)
        } else {
            onAdReady()
        }
    }

    override fun getSelf(): Any? = if (error == null) adInfo else null
}
