/*
 * Draws the in-progress recording bar: a 40dp rounded strip in the primary color holding the
 * caller-supplied timestamp text, a sound-wave image whose opacity pulses, and a record icon
 * tinted with the error color. Apart from the infinite transition the composable keeps no state,
 * so each new timestamp only recomposes the text while the pulse runs for as long as the view
 * stays in composition.
 */
package com.galvidex.textfree.call.conversation.contentcreation.view.composables.audioMessages

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.theme.AileronFontFamily
import com.galvidex.base.ui.theme.Theme
import app.resources.Drawables

@Composable
fun AudioMessageRecordingView(
    timestamp: String
) {
    Row(
        modifier = Modifier
            .testTag("audio_message_preview")
            .fillMaxWidth()
            .height(40.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(color = Theme.colors.primary)
    ) {
        // The timestamp is shown exactly as given; any formatting of the elapsed time is left to
        // the caller.
        Text(
            text = timestamp,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(start = 10.dp)
                .testTag("AudioMessage_Duration"),
            color = Theme.colors.onPrimary,
            fontSize = 16.sp,
            fontFamily = AileronFontFamily
        )

        // Pulsing alpha while recording
        val infiniteTransition = rememberInfiniteTransition()
        // Alpha runs linearly from 1 down to 0.2 over 1500 ms, then RepeatMode.Reverse plays it
        // back up, so one full fade-out-and-in cycle lasts 3000 ms and the wave never fully
        // disappears.
        val alpha by infiniteTransition.animateFloat(
            initialValue = 1f,
            targetValue = 0.2f,
            animationSpec = infiniteRepeatable(
                animation = tween(1500, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse
            )
        )

        // weight(1f) gives the wave all the row width left after the text and the 28dp icon, and
        // Crop with CenterStart keeps its left edge fixed while trimming the overflow. Alpha is
        // read inside the graphicsLayer block, so each animation frame updates only the layer
        // instead of recomposing the image.
        Image(
            modifier = Modifier
                .height(18.dp)
                .align(Alignment.CenterVertically)
                .weight(1f)
                .padding(start = 10.dp, end = 10.dp)
                .graphicsLayer { this.alpha = alpha }
                .testTag("ic_sound_wave"),
            contentScale = ContentScale.Crop,
            alignment = Alignment.CenterStart,
            painter = painterResource(Drawables.ic_sound_wave),
            contentDescription = null
        )

        Icon(
            modifier = Modifier
                .padding(end = 4.dp)
                .width(28.dp)
                .height(28.dp)
                .align(Alignment.CenterVertically)
                .testTag("ic_audio_record"),
            painter = painterResource(Drawables.ic_audio_record),
            contentDescription = null,
            tint = Theme.colors.error
        )
    }
}
