/*
 * On request success, uses the ad's OMID session, if there is one, to send the bid-won
 * notification and then replace macros in the ad tag.
 */
package app.ads.fullscreen

import ads.AdResponse

abstract class OpenRtbFullScreenAdBase : BaseFullscreenAd() {
    override fun onRequestSuccess(requestHashCode: String, adInfo: AdResponse) {
        var ext = adInfo.omidSession
        // With no session, nothing is sent and the tag is left as it is.
        if (ext != null) {
            // Prefix the extension's log lines with the ad network type
            ext.logPrefix = "[" + adInfo.request.getType() + "] "
            logDebug("[OpenRTB_$requestHashCode FullScreen/AppOpen] RequestSuccessfullyCompleted - fire win notification")
            ext.sendBidWon(adInfo)
            logDebug("[OpenRTB_$requestHashCode FullScreen/AppOpen] RequestSuccessfullyCompleted - replace macros in rawResponse")
            var str = adInfo.adTag
            // A null or empty tag is kept as it is. Otherwise it is replaced by its
            // macro-substituted form.
            if (str != null && !str.isEmpty()) {
                adInfo.setAdTag(ext.replaceMacros(str))
                return
            }
            return
        }
    }
}
