/*
 * Video variant of the Melsadex in-read adapter that decides when to send the video-finished
 * message through VideoSettings.suppressAdVideo. Completion, SDK errors and, on API 26 and 27,
 * pauses count as the video finishing. The message goes out at once if the adapter is visible;
 * otherwise adClosed defers it until setPaused(true). Opening and closing fullscreen request and
 * abandon audio focus, and closing fullscreen also marks the ad closed so the next visible state
 * sends the message.
 */
package adnetwork.adapters

import misadex.support.VideoSettings
import android.os.Build
import app.resources3.ColorIds
import app.resources3.StyleIds
import app.ui.ext.resolveColorWithTheme
import com.galvidex.misadex.managers.AdManager
import com.galvidex.base.media.AudioFocusManager

/**
 * Adapter for Melsadex Video Ad
 */
class MelsadexVideoInReadAdapter : MelsadexInReadAdAdapter() {

    /**
     * While this is true, every switch to visible sends the message again, because setPaused does
     * not clear it.
     */
    private var inFullScreen: Boolean = false

    private var adClosed: Boolean = false

    /**
     * Holds the last value from setPaused. It starts false, so a finish before the first setPaused
     * is deferred.
     */
    private var visible: Boolean = false

    override fun onCloseAdCallback() {
        super.onCloseAdCallback()
        adClosed = true
    }

    private fun sendVideoFinishedMessage() {
        logDebug("Sending video finished message.")
        VideoSettings.suppressAdVideo(adInfo)
    }

    private fun handleVideoFinished() {
        // The message is sent only while visible; otherwise it is deferred through adClosed until
        // setPaused(true).
        if(visible)
            sendVideoFinishedMessage()
        else
            adClosed = true
    }

    override fun onSdkErrorCallback(error: String) {
        logDebug("onSdkError - send skip video message - error msg: $error")
        handleVideoFinished()
    }

    override fun onVideoCompleteCallback2() {
        logDebug("onVideoCompleteCallback()")
        handleVideoFinished()
    }

    override fun onVideoPauseCallback2() {
        logDebug("onVideoPauseCallback()")
        // A pause counts as the video finishing only on API 26 and 27; on other versions it just
        // logs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            logDebug("onVideoPauseCallback(): reportVideoFinishedOrMarkAsClosed")
            handleVideoFinished()
        }
    }

    override fun onVideoPlayCallback2() {
        logDebug("onVideoPlayCallback()")
    }

    /**
     * Reports this adapter to the auction base as a video ad.
     */
    override fun isVideoAd(): Boolean = true

    override fun onFullscreenOpen() {
        AudioFocusManager.requestAudioFocus(AdManager.getConfig().context)

        super.onFullscreenOpen()
        inFullScreen = true
    }

    override fun onFullscreenClose() {
        AudioFocusManager.abandonAudioFocus(AdManager.getConfig().context)

        super.onFullscreenClose()
        inFullScreen = false
        adClosed = true
    }

    override fun setPaused(isVisible: Boolean) {
        super.setPaused(isVisible)
        visible = isVisible
        if (isVisible) {
            // adClosed is cleared once the message is sent, so it is sent only once per close.
            if (adClosed) {
                logDebug("Visibility changed to Visible but ad was closed - sendingVideoFinished message!")
                adClosed = false
                sendVideoFinishedMessage()
            } else if (inFullScreen) {
                logDebug("Visibility changed to Visible but inFullScreen is true - sendingVideoFinished message!")
                sendVideoFinishedMessage()
            }
        }
    }

    /**
     * Configure Background Color for Ad
     */
    override fun configureBackground() {
        applyBackgroundColor(AdManager.getConfig().context.resolveColorWithTheme(
                ColorIds.colorVideoAdBackground,
                StyleIds.MisaDexTheme
        ))
    }
}
