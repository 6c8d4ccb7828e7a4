/*
 * Shows an audio message's playback progress as two stacked copies of one wave image: a full-width
 * base and an overlay whose width is the played fraction. That fraction comes from the two integer
 * positions and is smoothed by an animated state, while the player state decides whether a change
 * animates or jumps.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view.composables.audioMessages

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.galvidex.textfree.call.util.PlaybackController.PlaybackState
import app.resources.Drawables

@Composable
fun AudioMessageSoundWaveView(
    modifier: Modifier = Modifier,
    playerState: PlaybackState,
    colorAudioWaveInactive: Color,
    colorAudioWaveActive: Color,
    totalDuration: Int,
    playerProgress: Int
) {
    // Zero duration or zero progress both give 0f, which also avoids dividing by zero; for example
    // 1500 of 6000 gives 0.25, so the overlay covers a quarter of the width.
    val progress =
        if (totalDuration == 0 || playerProgress == 0) 0f else (playerProgress.toFloat() / totalDuration)

    // When STOPPED the value snaps straight to its target with no visible sweep; otherwise each
    // new progress value is reached over a 50 ms linear tween.
    val animatedProgress = animateFloatAsState(
        targetValue = progress,
        animationSpec = if (playerState == PlaybackState.STOPPED) snap() else tween(50, easing = LinearEasing),
        label = "sound wave animation",
    )

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(18.dp)
            .testTag("ic_sound_wave")
    ) {
        // Before any progress the whole base wave is tinted active; once progress is non-zero it
        // turns inactive, so only the overlay's slice reads as played.
        Image(
            modifier = Modifier.fillMaxWidth(),
            painter = painterResource(Drawables.ic_sound_wave),
            contentScale = ContentScale.Crop,
            alignment = Alignment.CenterStart,
            contentDescription = null,
            colorFilter = ColorFilter.tint(color = if (playerProgress == 0) colorAudioWaveActive else colorAudioWaveInactive)
        )

        // Played part of the wave drawn over the full wave
        Image(
            modifier = Modifier
                .fillMaxWidth(animatedProgress.value),
            painter = painterResource(Drawables.ic_sound_wave),
            contentScale = ContentScale.Crop,
            alignment = Alignment.CenterStart,
            contentDescription = null,
            colorFilter = ColorFilter.tint(color = colorAudioWaveActive)
        )
    }
}
