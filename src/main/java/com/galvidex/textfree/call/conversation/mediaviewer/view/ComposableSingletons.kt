/*
 * Keeps composable lambdas as top-level values, so each one is a single instance shared by every
 * caller. The image content shows a placeholder while the painter is loading or empty, and also
 * when it has failed. So a failed load looks the same as one still in progress. Only a loaded
 * image is drawn, scaled to fit, with pinch zoom up to six times.
 */
package com.galvidex.textfree.call.conversation.mediaviewer.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope
import me.saket.telephoto.zoomable.ZoomSpec
import me.saket.telephoto.zoomable.rememberZoomableState
import me.saket.telephoto.zoomable.zoomable

// Shows a placeholder until the image has loaded, then the image with zoom support.
internal val zoomableImageContent: @Composable SubcomposeAsyncImageScope.() -> Unit = {
    when (painter.state) {
        is AsyncImagePainter.State.Loading,
        is AsyncImagePainter.State.Error,
        is AsyncImagePainter.State.Empty,
        -> ImagePlaceholder()

        else -> Image(
            painter = painter,
            contentDescription = "Zoomable image",
            modifier = Modifier
                .fillMaxSize()
                .zoomable(rememberZoomableState(ZoomSpec(maxZoomFactor = 6f))),
            contentScale = ContentScale.Fit,
        )
    }
}

/**
 * Wraps NavigationIcon as a reusable slot value.
 */
internal val navigationIconContent: @Composable () -> Unit = {
    NavigationIcon()
}

/**
 * Wraps ActionIcon as a reusable slot value.
 */
internal val actionIconContent: @Composable () -> Unit = {
    ActionIcon()
}
