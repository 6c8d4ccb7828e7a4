/*
 * Renders a native ad row for the inbox list in Jetpack Compose. InboxNativeAd is the only public
 * entry point. It checks the ad's title and picks one of two variants. One is an SDK-rendered view
 * that embeds a FrameLayout filled by NativeAdHelper. The other is a row composed from the model's
 * image, title, description, button label and sponsor label. Both variants are 86 dp tall and show
 * SelectedInboxItemAvatar in their leading area when isSelected is true, and ItemImpression is
 * composed after either one with the caller's item key and list state.
 */
package com.galvidex.textfree.call.inbox.view.composables

import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.ads.nativead.NativeAdHelper
import app.inbox2.NativeAdInboxUIModel as NativeAdInboxUiModel
import app.resources.DimenRes
import app.resources.Drawables
import app.resources.StringIds
import com.galvidex.base.ui.LocalImageLoader
import com.galvidex.base.ui.composables.Avatar
import com.galvidex.base.ui.composables.lists.ItemImpression
import com.galvidex.base.ui.theme.AppColors
import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.ui.theme.aileronFontFamily

@Composable
/**
 * Displays the upper-cased action button label for the inbox native ad.
 *
 * @param label The button text to show.
 */
private fun ActionLabel(label: String) {
    // Modifier order matters here: width fixes the pill at 125 dp, background paints that whole
    // area, and the padding after it sits inside the coloured pill, leaving 125 - 12 = 113 dp for
    // the single ellipsized line.
    Text(
        text = label.uppercase(),
        style = TextStyle(
            color = AppColors.onPrimaryColor,
            fontFamily = aileronFontFamily,
            fontWeight = FontWeight.Bold,
            fontSize = 10.sp
        ),
        modifier = Modifier
            .width(125.dp)
            .background(
                Theme.colors.primary,
                RoundedCornerShape(6.dp)
            )
            .padding(horizontal = 6.dp, vertical = 6.dp)
            .testTag("INA_ACTION_BUTTON"),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        textAlign = TextAlign.Center
    )
}

/**
 * Displays the ad title.
 *
 * @param title The ad title.
 */
@Composable
private fun AdTitle(
    title: String
) {
    // The title is also set as the content description, so accessibility services get the full
    // title string even when the visible text is cut to one line.
    Text(
        modifier = Modifier
            .testTag("DISPLAY_NAME_TEST_TAG")
            .semantics { contentDescription = title },
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = TextStyle(
            color = Theme.colors.warning,
            fontSize = 17.sp,
            fontFamily = aileronFontFamily,
            fontWeight = FontWeight.Bold
        ),
        text = title
    )
}

/**
 * SDK based native ad view for the inbox list.
 */
@Composable
private fun InboxNativeSDKAd(
    modifier: Modifier,
    state: NativeAdInboxUiModel,
    isSelected: Boolean
) {
    // The fixed 86 dp height matches the composed variant; the end padding comes before the
    // background, so the 16 dp strip at the end is left unpainted.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(86.dp)
            .padding(end = 16.dp)
            .background(Theme.colors.background)
    ) {
        // The factory builds a plain FrameLayout and lets NativeAdHelper.renderNativeAd fill it
        // from state.nativeAd; matchParentSize stretches it to the Box without changing the Box's
        // own size.
        AndroidView(
            modifier = Modifier.matchParentSize(),
            factory = { context ->
                val nativeAdView = FrameLayout(context)
                NativeAdHelper.renderNativeAd(nativeAdView, state.nativeAd)
                nativeAdView
            }
        )
        // Drawn after the AndroidView in the same Box, this overlay sits on top of the ad's left
        // side. Background comes before padding and size, so the painted square is 45 + 2 × 16 =
        // 77 dp, hiding the ad content beneath the selection avatar.
        if (isSelected) {
            Box(
                modifier = Modifier
                    .background(Theme.colors.background)
                    .padding(16.dp)
                    .size(45.dp)
                    .align(Alignment.CenterStart)
            ) {
                SelectedInboxItemAvatar()
            }
        }
    }
}

/**
 * Custom UI based native ad view for the inbox list.
 */
@Composable
private fun InboxNativeNonSDKAd(
    modifier: Modifier,
    isSelected: Boolean,
    state: NativeAdInboxUiModel
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(86.dp)
            .background(Theme.colors.background)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When selected, the avatar slot shows SelectedInboxItemAvatar in a 45 dp box instead of
        // the ad's image.
        if (isSelected) {
            Box(
                modifier = Modifier
                    .size(45.dp)
            ) {
                SelectedInboxItemAvatar()
            }
        } else {
            // A null imageUrl is passed as an empty string. The placeholder text is set only when
            // imageUrl is null or blank, so an ad with an image gets no placeholder, and
            // ic_avatar_ad is given as the error avatar.
            Avatar(
                modifier = Modifier.size(dimensionResource(DimenRes.profile_size_inbox_single)),
                pictureUrl = state.imageUrl ?: "",
                imageLoader = LocalImageLoader.current,
                fontSize = 16.sp,
                placeholderText = if (state.imageUrl.isNullOrBlank()) {
                    stringResource(StringIds.ad_icon_placeholder_text)
                } else {
                    ""
                },
                onErrorAvatar = Drawables.ic_avatar_ad
            )
        }
        Spacer(modifier = Modifier.width(16.dp))

        // The Column sits after the avatar and the 16 dp spacer, so its Divider spans only the
        // text area and not the avatar.
        Column(
            verticalArrangement = Arrangement.SpaceAround
        ) {
            // This spacer and the one before the Divider both have weight 1f, so they split the
            // leftover height equally, centering the text block vertically and pushing the Divider
            // to the bottom of the row.
            Spacer(modifier = Modifier.weight(1f))
            AdTitle(title = state.title)
            Spacer(modifier = Modifier.height(4.dp))
            // The description and its trailing gap are skipped together, so an empty description
            // leaves a single 4 dp gap between the title and the button row.
            if (state.description.isNotEmpty()) {
                MessagePreview(
                    message = state.description,
                    textColor = Theme.colors.textSecondary,
                    textWeight = FontWeight.Medium
                )
                Spacer(modifier = Modifier.height(4.dp))
            }
            // SpaceBetween puts the action label at the start and the sponsor text at the end when
            // both are present; each is left out when its string is empty.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (state.buttonLabel.isNotEmpty()) {
                    ActionLabel(state.buttonLabel)
                }
                if (state.sponsorLabel.isNotEmpty()) {
                    SponsoredText(state.sponsorLabel)
                }
            }
            Spacer(modifier = Modifier.weight(1f))
            Divider(color = Theme.colors.divider)
        }
    }
}

/**
 * Composable used in the inbox list that decides which ad type to display.
 */
@Composable
fun InboxNativeAd(
    modifier: Modifier = Modifier,
    state: NativeAdInboxUiModel,
    isSelected: Boolean = false,
    itemKey: Any,
    lazyListState: LazyListState,
    onItemDisplayStateChanged: (Boolean) -> Unit
) {
    // An ad without a title is rendered by the ad SDK itself.
    if (state.title.isEmpty()) {
        InboxNativeSDKAd(
            modifier = modifier,
            state = state,
            isSelected = isSelected
        )
    } else {
        InboxNativeNonSDKAd(
            modifier = modifier,
            isSelected = isSelected,
            state = state
        )
    }

    // This is composed after either branch, so SDK and composed ads get the same ItemImpression.
    // The lambda forwards isDisplayed to the caller unchanged.
    ItemImpression(
        key = itemKey,
        lazyListState = lazyListState,
        onItemDisplayStateChanged = { isDisplayed ->
            onItemDisplayStateChanged(isDisplayed)
        }
    )
}

/**
 * Displays the ad's sponsor label.
 *
 * @param sponsorLabel The sponsor label.
 */
@Composable
private fun SponsoredText(sponsorLabel: String) {
    // widthIn caps the sponsor label at 200 dp, and longer text is ellipsized on one line.
    Text(
        modifier = Modifier
            .widthIn(max = 200.dp),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        style = TextStyle(
            color = Theme.colors.textSecondary,
            fontSize = 10.sp,
            fontFamily = aileronFontFamily,
            fontWeight = FontWeight.Light,
            textAlign = TextAlign.End
        ),
        text = sponsorLabel
    )
}
