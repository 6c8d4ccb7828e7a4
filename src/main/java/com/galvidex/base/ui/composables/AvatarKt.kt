package com.galvidex.base.ui.composables

import android.content.Context
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources2.ResDrawable
import coil.ImageLoader
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.memory.MemoryCache
import coil.request.ImageRequest
import coil.size.Scale
import com.galvidex.base.ui.composables.util.OverrideFontScale
import com.galvidex.base.ui.theme.AileronFontFamily
import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.util.parseContentType
import coil.transform.CircleCropTransformation
import java.util.Locale

/**
 * Avatar composable.
 * It shows user initials OR the profile picture if the url is passed.
 *
 * @param modifier: used to modify avatar composable ie. background, offset etc.
 * @param firstName: set the firstName to show initials on the avatar
 * @param lastName: set the lastName to show initials on the avatar
 * @param pictureUrl: set pictureUrl for picture avatar
 * @param isBlocked: show that avatar is blocked
 * - never show profile picture when isBlocked is true
 * @param imageLoader: show profile picture if passed imageLoader and pictureUrl is set
 * - if pictureUrl is set and imageLoader is passed, shows profile picture
 * - otherwise shows the initials, or the placeholder text when there are no initials
 * - if names and placeholder text are all blank, shows generic avatar
 * @param initialsColor: changes initials text color
 * @param containerSize: changes avatar size
 * @param fontSize: changes the initial text size on the avatar
 * @param onError: passes action for the event when profile picture fails to load
 *
 */
@Composable
fun Avatar(
    modifier: Modifier = Modifier,
    firstName: String = "",
    lastName: String = "",
    pictureUrl: String = "",
    isBlocked: Boolean = false,
    imageLoader: ImageLoader? = null,
    initialsColor: Color = Theme.colors.onPrimary,
    containerSize: Dp = 60.dp,
    fontSize: TextUnit = 20.sp,
    onError: () -> Unit = {},
    placeholderText: String = "",
    @DrawableRes onErrorAvatar: Int = ResDrawable.img_avatar
) {
    // The picture is shown only when a url, an image loader and an unblocked contact are all
    // present. This flag also picks the background colour and the semantics description, so both
    // always match the branch taken below.
    val showPictureAvatar = pictureUrl.isNotBlank() && imageLoader != null && !isBlocked
    val avatarBackground = if (showPictureAvatar) {
        Theme.colors.background
    } else {
        Theme.colors.primary
    }

    Surface(
        modifier = modifier
            .size(containerSize)
            .semantics(mergeDescendants = false) {
                if (showPictureAvatar) {
                    // Set only for the picture case. Other avatars describe themselves through
                    // their own child modifiers.
                    contentDescription = "Picture Avatar Background"
                }
            },
        shape = CircleShape,
        color = avatarBackground
    ) {
        // Branch order matters. A blocked contact always gets the blocked icon, even when a
        // picture url and loader are given.
        when {
            isBlocked -> {
                GenericAvatar(
                    drawableRes = ResDrawable.ic_blocked,
                    padding = 12.dp,
                    tag = "Blocked Avatar"
                )
            }
            // Same as showPictureAvatar without the blocked check, because the branch above has
            // already handled blocked contacts.
            pictureUrl.isNotBlank() && imageLoader != null -> {
                ProfilePicture(
                    url = pictureUrl,
                    imageLoader = imageLoader,
                    onError = onError,
                    onErrorAvatarSvg = onErrorAvatar
                )
            }
            // The placeholder uses isNotEmpty, not isNotBlank, so a placeholder of only spaces
            // still selects this branch instead of the generic avatar.
            firstName.isNotBlank() || lastName.isNotBlank() || placeholderText.isNotEmpty() -> {
                AvatarWithInitials(
                    firstName = firstName,
                    lastName = lastName,
                    initialsColor = initialsColor,
                    fontSize = fontSize,
                    placeholderText = placeholderText,
                )
            }
            else -> {
                GenericAvatar()
            }
        }
    }
}

/**
 * Avatar with first name and last name initials.
 * @param firstName: set the firstName to show initials on the avatar
 * @param lastName: set the lastName to show initials on the avatar
 * @param initialsColor: changes initials text color
 * @param fontSize: changes the initial text size on the avatar
 *
 */
@Composable
private fun AvatarWithInitials(
    firstName: String = "",
    lastName: String = "",
    initialsColor: Color,
    fontSize: TextUnit,
    placeholderText: String = "",
) {
    // First code point of each non-blank name, trimmed
    val initials =
        listOf(firstName, lastName)
            .joinToString("") { name ->
                val firstCharacter = if (name.isNotBlank()) {
                    // Taking one code point rather than one char keeps a surrogate pair whole. A
                    // name starting with an emoji yields both of its chars, not half of one.
                    name.substring(0, Character.charCount(name.codePointAt(0)))
                } else {
                    name
                }
                // A name with leading whitespace, such as " Ann", gives " " here, which trims to
                // "" and adds no initial.
                firstCharacter.trim()
            }
            .uppercase(Locale.getDefault())
    OverrideFontScale {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // When both names give no initial, the placeholder text is shown instead.
            Text(
                text = initials.ifEmpty { placeholderText },
                color = initialsColor,
                fontSize = fontSize,
                fontWeight = FontWeight.Normal,
                fontFamily = AileronFontFamily
            )
        }
    }
}

/**
 * Generic avatar showing a drawable.
 * @param drawableRes: image for generic avatar
 *
 */
@Composable
private fun GenericAvatar(
    @DrawableRes drawableRes: Int = ResDrawable.img_avatar, padding: Dp = 0.dp, tag: String = "Generic Avatar"
) {
    val genericAvatarModifier = Modifier
        .fillMaxSize()
        .padding(padding)
        .semantics(mergeDescendants = false) {
            // The tag is set on the modifier's semantics because the Image itself is given a null
            // contentDescription.
            contentDescription = tag
        }

    Image(
        painter = painterResource(drawableRes),
        contentDescription = null,
        modifier = genericAvatarModifier,
    )
}

/**
 * Profile picture to show users profile photo.
 * ProfilePicture uses Coil library to load the image from url link, the onError action passed to it happens when image fails to load.
 *
 * @param url: url of the profile picture
 * @param onError: action that happens when image fails to load
 * @param onErrorAvatarSvg: drawable shown while loading and when the image fails to load
 *
 */
@Composable
private fun ProfilePicture(
    url: String,
    imageLoader: ImageLoader,
    onError: (() -> Unit)?,
    @DrawableRes onErrorAvatarSvg: Int = ResDrawable.img_avatar
) {
    val context = LocalContext.current
    // The request is rebuilt only when the url changes. A new context or error drawable on
    // recomposition is ignored until then.
    val imageRequest = remember(url) {
        buildImageRequest(
            url,
            context,
            onErrorAvatarSvg
        )
    }

    val painter = rememberAsyncImagePainter(
        model = imageRequest,
        imageLoader = imageLoader
    )

    // This check runs during composition, so onError fires on every recomposition while the state
    // stays Error, not just once.
    if (painter.state is AsyncImagePainter.State.Error) {
        onError?.invoke()
    }

    val pictureAvatarModifier = Modifier
        .fillMaxSize()
        .semantics(mergeDescendants = false) {
            // The url itself is the description, so each picture can be found by its url in the
            // semantics tree.
            contentDescription = url
        }

    Image(
        painter = painter,
        contentDescription = null,
        modifier = pictureAvatarModifier,
    )
}

private fun buildImageRequest(url: String, context: Context, @DrawableRes onErrorAvatarSvg: Int): ImageRequest {
    // When isImageString is true, binary is parsed as a Uri. Otherwise it is passed to the loader
    // as a plain string.
    val (binary, cleanedUrl, isImageString) = url.parseContentType()
    return ImageRequest.Builder(context)
//         Override the default cache keys, which are based on the transformations,
//         so that the image is stored and retrieved by its cleaned url only.
        .diskCacheKey(cleanedUrl)
        .memoryCacheKey(MemoryCache.Key(cleanedUrl))
        .data(if (isImageString) Uri.parse(binary) else binary)
        .crossfade(true)
        .transformations(CircleCropTransformation())
        .placeholder(onErrorAvatarSvg)
        .error(onErrorAvatarSvg)
        .scale(Scale.FILL)
        .tag(String::class.java, url)
        .build()
}
