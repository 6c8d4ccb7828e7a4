package com.galvidex.base.ui.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import coil.ImageLoader

/**
 * Avatar of a group member: the photo when there is one and an image loader to load it, else the
 * member's initials, else the generic avatar.
 */
@Composable
fun GroupAvatar(
    modifier: Modifier = Modifier,
    photoUrl: String,
    imageLoader: ImageLoader?,
    initials: String,
) {
    Avatar(
        modifier = modifier,
        pictureUrl = photoUrl,
        imageLoader = imageLoader,
        placeholderText = initials,
    )
}
