/*
 * Draws a full-width notice bar, colored by a priority level, with an HTML message, an optional
 * uppercase call-to-action button, and an optional divider with a close icon. InfoBar measures its
 * own width and stores a share of it in state, which caps the call-to-action width so that a
 * multi-word label wraps instead of crowding the message. generateColors turns each PriorityLevel
 * into an InfoBarColors. Only LOW sets text, action and divider colors; the other levels keep
 * InfoBarColors' defaults for those. When isEnabled is false, both buttons are dimmed and both
 * clicks are disabled.
 */
package com.galvidex.textfree.call.inbox.view.composables

import android.text.Html
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.composables.LockoutButton
import com.galvidex.base.ui.composables.util.conditional
import com.galvidex.base.ui.theme.AileronFontFamily
import com.galvidex.base.ui.theme.Theme
import app.ui.ext.toAnnotatedString
import resources.R
import java.util.Locale

@Composable
fun InfoBar(
    message: String,
    ctaText: String = "",
    priority: PriorityLevel = PriorityLevel.LOW,
    isDismissible: Boolean = false,
    isEnabled: Boolean = true,
    onCTAClicked: () -> Unit,
    onDismissClicked: (() -> Unit)? = null
) {
    val colors = priority.generateColors()
    // Starts at 145.dp and is replaced once the row is laid out. Because it is state, each width
    // change recomposes the bar and moves the cap. For example, a row 360 px wide at density 2
    // gives 360 / 2.4 = 150 px, which is 75.dp.
    var maxActionWidth by remember { mutableStateOf(145.dp) }
    val density = LocalDensity.current
    // Only the call-to-action label and the close icon are dimmed; the message keeps full opacity.
    val buttonsAlpha = if (isEnabled) 1.0f else 0.3f

    // IntrinsicSize.Min sizes the row to its tallest child, so the divider's fillMaxHeight matches
    // the content instead of stretching. heightIn keeps the bar at least 48dp tall.
    Row(
        modifier = Modifier
            .background(colors.background)
            .heightIn(min = 48.dp)
            .height(IntrinsicSize.Min)
            .fillMaxWidth()
            .onSizeChanged {
                // The CTA may take at most a share of the bar's width
                maxActionWidth = with(density) { (it.width / 2.4).toInt().toDp() }
            },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The message is parsed as legacy HTML and converted to an annotated string, so inline
        // markup survives. weight(1f) gives it whatever width the button and close icon leave.
        // With no call-to-action, the text is centered and padded on both ends.
        Text(
            text = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY).toAnnotatedString(),
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = 16.dp,
                    top = 8.dp,
                    end = if (ctaText.isEmpty()) 16.dp else 0.dp,
                    bottom = 8.dp
                )
                .testTag("test_tag_infobar_body"),
            textAlign = if (ctaText.isEmpty()) TextAlign.Center else TextAlign.Start,
            color = colors.text,
            overflow = TextOverflow.Ellipsis,
            maxLines = if (priority == PriorityLevel.VERY_HIGH) Int.MAX_VALUE else 4,
            fontSize = 14.sp,
            fontFamily = AileronFontFamily,
            fontWeight = FontWeight.Normal
        )

        // An empty ctaText, which is the default, leaves out the button entirely rather than
        // drawing an empty one.
        if(ctaText.isNotEmpty()) {
            LockoutButton(
                modifier = Modifier
                    .wrapContentHeight(Alignment.CenterVertically)
                    .background(Color.Transparent)
                    .conditional(ctaText.contains(" ")) {
                        // The cap applies only to labels that contain a space, since only those
                        // can wrap onto another line. A single-word label keeps its natural width.
                        requiredWidthIn(max = maxActionWidth)
                    }
                    .testTag("cta_button"),
                backgroundColor = Color.Transparent,
                enabledContentColor = Color.Transparent,
                elevation = ButtonDefaults.elevation(0.dp, 0.dp, 0.dp, 0.dp, 0.dp),
                enabled = isEnabled,
                onClick = onCTAClicked,
                ) {
                // Locale.ROOT makes the uppercase form independent of the device language.
                Text(
                    modifier = Modifier.alpha(buttonsAlpha),
                    text = ctaText.uppercase(Locale.ROOT),
                    textAlign = TextAlign.End,
                    overflow = TextOverflow.Visible,
                    color = colors.action,
                    fontSize = 14.sp,
                    fontFamily = AileronFontFamily,
                    fontWeight = FontWeight.Bold
                )
            }
        }

        // The divider and close icon appear only when the bar is dismissible. If onDismissClicked
        // is null, the icon is still shown, but tapping it does nothing.
        if(isDismissible) {
            Divider(
                color = colors.divider,
                modifier = Modifier
                    .width(1.dp)
                    .fillMaxHeight()
                    .padding(vertical = 8.dp)
            )
            IconButton(
                modifier = Modifier
                    .size(48.dp)
                    .testTag("test_tag_infobar_dismiss"),
                onClick = { onDismissClicked?.invoke() },
                enabled = isEnabled,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = stringResource(id = R.string.cd_close),
                    modifier = Modifier
                        .size(24.dp)
                        .alpha(buttonsAlpha),
                    tint = colors.close
                )
            }
        }
    }
}

@Composable
private fun PriorityLevel.generateColors() : InfoBarColors {
    return when (this) {
        PriorityLevel.HIGH -> InfoBarColors(
            background = Theme.colors.infoBar.high,
            close = Color.Black,
        )
        PriorityLevel.MEDIUM -> InfoBarColors(
            background = Theme.colors.infoBar.medium,
            close = Theme.colors.infoBar.mediumText,
        )
        // LOW is the default priority, so its palette is the one a caller gets when no priority is
        // passed.
        PriorityLevel.LOW -> InfoBarColors(
            background = Theme.colors.infoBar.low,
            close = Theme.colors.textSecondary,
            text = Theme.colors.textPrimary,
            action = Theme.colors.accent,
            divider = Theme.colors.divider
        )
        PriorityLevel.VERY_HIGH -> InfoBarColors(
            background = Theme.colors.infoBar.veryHigh,
            close = Color.White,
        )
    }
}
