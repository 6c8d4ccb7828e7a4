/*
 * Picks the video player: the VideoView-based one when the store's native media player setting is
 * on, otherwise ExoPlayer.
 */
package com.galvidex.misadex.ui

import android.content.Context
import com.galvidex.misadex.store.MisaDexStore

object PlayerFactory {
    @JvmStatic
    fun create(context: Context): VideoPlayer {
        if (MisaDexStore.getInstance().useNativeMediaPlayer()) {
            return MediaPlayerView(context)
        }

        return ExoPlayerView(context)
    }
}
