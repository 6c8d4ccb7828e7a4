/*
 * Maps a call's connection quality to its indicator drawable: grey for no signal or unknown, red
 * for poor, yellow for fair, and the plain icon for good, excellent and HD.
 */
package com.galvidex.textfree.call.util.extensions.android

import androidx.annotation.DrawableRes
import app.resources.Drawables
import com.galvidex.voice.ConnectionQuality

/**
 * Non-extension form of the mapping below.
 */
fun getQualityIcon(quality: ConnectionQuality): Int {
    return quality.getQualityIconResource()
}

@DrawableRes
fun ConnectionQuality.getQualityIconResource(): Int {
    return when (this) {
        ConnectionQuality.NO_SIGNAL, ConnectionQuality.UNKNOWN -> Drawables.conversation_quality_indicator_icon_grey
        ConnectionQuality.POOR -> Drawables.conversation_quality_indicator_icon_red
        ConnectionQuality.FAIR -> Drawables.conversation_quality_indicator_icon_yellow
        // Any other value gives -1, which is not a drawable id.
        ConnectionQuality.GOOD, ConnectionQuality.EXCELLENT, ConnectionQuality.HD -> Drawables.conversation_quality_indicator_icon
        else -> -1
    }
}
