/*
 * Draws the avatar of an inbox row inside a padded 45dp box, choosing one of four looks from the
 * flags passed in. The chosen look is computed as a variant on each composition and fed to a
 * Crossfade, so changing a flag fades between looks instead of swapping them. Single conversations
 * go through SingleImage, which can show a local drawable instead of the contact avatar. Default
 * conversations stack two small contact avatars diagonally.
 */
package com.galvidex.textfree.call.inbox.view.composables

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.ImageLoader
import com.galvidex.base.ui.LocalImageLoader

@Composable
fun InboxAvatar(
    firstContactInfo: InboxAvatarInfo,
    overridingLocalImage: Int = 0,
    secondContactInfo: InboxAvatarInfo? = null,
    isBlocked: Boolean = false,
    isSelected: Boolean = false
) {
    Box(
        modifier = Modifier
            .padding(15.dp)
            .size(45.dp),
        contentAlignment = Alignment.TopStart
    ) {

        // The when order sets precedence: selected beats blocked, and blocked beats the single or
        // pair layout, so isSelected = true and isBlocked = true gives Selected.
        val inboxItemAvatarVariant =
            when {
                isSelected -> InboxItemVariant.Selected
                isBlocked -> InboxItemVariant.Blocked
                secondContactInfo == null -> InboxItemVariant.Single
                else -> InboxItemVariant.Default
            }

        // The lambda must branch on targetItemAvatarVariant, not on the outer value, because
        // during a fade the outgoing variant is still composed alongside the incoming one.
        Crossfade(
            targetState = inboxItemAvatarVariant,
            label = "crossFadeAvatars",
        ) { targetItemAvatarVariant ->
            when (targetItemAvatarVariant) {
                InboxItemVariant.Selected -> {
                    SelectedInboxItemAvatar()
                }

                // The blocked look ignores both contact infos, so no name or picture is shown.
                InboxItemVariant.Blocked -> {
                    com.galvidex.base.ui.composables.Avatar(isBlocked = true)
                }

                InboxItemVariant.Single -> {
                    SingleImage(
                        modifier = Modifier
                            .fillMaxSize()
                            .align(Alignment.Center),
                        overridingLocalImage = overridingLocalImage,
                        firstContactInfo = firstContactInfo,
                        imageLoader = LocalImageLoader.current
                    )
                }

                InboxItemVariant.Default -> {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Two 29dp avatars at opposite corners of the 45dp box overlap by 29 + 29
                        // − 45 = 13dp on each axis, giving the stacked pair look.
                        com.galvidex.base.ui.composables.Avatar(
                            modifier = Modifier
                                .size(29.dp)
                                .align(Alignment.TopStart),
                            firstName = firstContactInfo.firstName,
                            lastName = firstContactInfo.lastName,
                            pictureUrl = firstContactInfo.pictureUrl,
                            isBlocked = firstContactInfo.isBlocked,
                            imageLoader = LocalImageLoader.current,
                            fontSize = 10.sp,
                            containerSize = 30.dp
                        )

                        // The null check is needed even though Default implies a second contact:
                        // while fading out of Default, this branch can recompose after
                        // secondContactInfo has become null, and then only the first avatar is
                        // drawn.
                        secondContactInfo?.let {
                            com.galvidex.base.ui.composables.Avatar(
                                modifier = Modifier
                                    .size(29.dp)
                                    .align(Alignment.BottomEnd),
                                firstName = it.firstName,
                                lastName = it.lastName,
                                pictureUrl = it.pictureUrl,
                                isBlocked = it.isBlocked,
                                imageLoader = LocalImageLoader.current,
                                fontSize = 10.sp,
                                containerSize = 30.dp
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows either the overriding drawable or a full-size avatar of the first contact.
 */
@Composable
private fun SingleImage(
    modifier: Modifier,
    firstContactInfo: InboxAvatarInfo,
    overridingLocalImage: Int = 0,
    imageLoader: ImageLoader,
) {
    // 0 means no local image overrides the contact avatar
    if (overridingLocalImage != 0) {
        // The test tag is the resource id as text, so tests can check which drawable is shown.
        Image(
            painter = painterResource(id = overridingLocalImage),
            contentDescription = null,
            modifier = modifier.testTag(overridingLocalImage.toString())
        )
    } else {
        // Uses a larger container and font than the pair layout because this avatar fills the
        // whole 45dp box.
        com.galvidex.base.ui.composables.Avatar(
            modifier = modifier,
            firstName = firstContactInfo.firstName,
            lastName = firstContactInfo.lastName,
            pictureUrl = firstContactInfo.pictureUrl,
            isBlocked = firstContactInfo.isBlocked,
            imageLoader = imageLoader,
            containerSize = 45.dp,
            fontSize = 16.sp
        )
    }
}
