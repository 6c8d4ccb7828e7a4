// Stand-in for the Melsadex SDK (see tv/melsadex/sdk/MelsadexSDK.kt): the view an in-read ad is
// shown in. The stand-in never fills an ad, so the view stays empty.
package tv.melsadex.sdk.renderer

import android.content.Context
import android.widget.FrameLayout

class InReadAdView(context: Context) : FrameLayout(context) {

    /** Drops the ad's content. */
    fun clean() {
        removeAllViews()
    }
}
