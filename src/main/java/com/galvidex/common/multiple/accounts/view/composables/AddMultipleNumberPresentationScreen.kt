/*
 * Renders a full-screen introduction page for adding a number as one vertical column. The column
 * holds a top bar with a close button, a presentation image, a divider, and a card-colored section
 * with a title, a description and an action button at its bottom. The only caller input is
 * onBackPressed, which runs when the close icon is tapped. Every visible element carries a test
 * tag so UI tests can find it, and colors and fonts come from Theme and AileronFontFamily. A
 * private preview renders the screen with an empty back handler.
 */
package com.galvidex.common.multiple.accounts.view.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvidex.base.ui.composables.LockoutButton
import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.ui.theme.AileronFontFamily
import icons.R as IconR
import resources.R

/**
 * This composable holds no state of its own, so it redraws only from its parameter and the theme
 * values, and all back behavior is left to onBackPressed.
 */
@Composable
fun AddMultipleNumberPresentationScreen(onBackPressed: () -> Unit) {
    // The background fills the whole screen, so Theme.colors.background shows behind any space the
    // children leave unused.
    Column(
        modifier = Modifier
            .background(color = Theme.colors.background)
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title slot is empty, so the bar shows only the close action at its end side;
        // elevation 0 removes the shadow so the bar blends into the background.
        TopAppBar(
            title = {},
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            actions = {
                IconButton(
                    { onBackPressed() },
                    Modifier
                        .width(56.dp)
                        .height(56.dp)
                        .testTag("CLOSE")
                ) {
                    // The 24dp icon is centered in the 56dp touch target of its IconButton, which
                    // leaves 16dp on each side.
                    Icon(
                        painter = painterResource(id = IconR.drawable.ic_close),
                        contentDescription = stringResource(id = R.string.button_close),
                        modifier = Modifier
                            .width(24.dp)
                            .height(24.dp),
                        tint = Theme.colors.accent
                    )
                }
            },
            elevation = 0.dp
        )
        // Because padding comes after width and height, the 8dp top gap is taken out of the 300dp
        // box, so the picture draws in 268 by 292dp instead of growing taller.
        Image(
            painterResource(R.drawable.img_intro_add_number),
            "Add Number presentation first image",
            Modifier
                .width(268.dp)
                .height(300.dp)
                .padding(top = 8.dp)
                .testTag("PRESENTATION_IMAGE")
        )
        Divider(
            color = Theme.colors.divider,
            thickness = 1.dp
        )
        // As a Column child without weight, fillMaxSize takes the height left after the bar, image
        // and divider; background comes before padding, so the 12dp and 16dp gaps are also
        // card-colored.
        Column(
            modifier = Modifier
                .background(color = Theme.colors.cardBackground)
                .fillMaxSize()
                .padding(top = 12.dp, bottom = 16.dp)
                .testTag("ADD_NUMBER_DESCRIPTION"),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // textAlign in the style centers every wrapped line, and the 16dp side padding keeps
            // long translated titles off the screen edges.
            Text(
                text = stringResource(id = R.string.add_number_title),
                style = TextStyle(
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                ),
                color = Theme.colors.textPrimary,
                fontFamily = AileronFontFamily,
                lineHeight = 29.sp,
                modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp)
                    .testTag("MN_PRESENTATION_TITLE")
            )
            // The 12dp top padding separates this text from the title, and its 20sp line height
            // suits the 16sp font with 1sp letter spacing.
            Text(
                text = stringResource(id = R.string.add_number_description),
                style = TextStyle(
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                ),
                color = Theme.colors.textPrimary,
                fontFamily = AileronFontFamily,
                letterSpacing = 1.sp,
                lineHeight = 20.sp,
                modifier = Modifier
                    .padding(top = 12.dp, start = 16.dp, end = 16.dp)
                    .testTag("MN_PRESENTATION_DESCRIPTION")
            )
            // weight(1f) takes all leftover height in the card column and pushes the button to its
            // bottom edge; on short screens the spacer shrinks to zero.
            Spacer(
                Modifier
                    .weight(1f)
            )
            // Height is set before the side padding, so the button spans the full width minus 32dp
            // and stays 48dp tall; pressedElevation 0 keeps it flat when pressed.
            LockoutButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .padding(start = 16.dp, end = 16.dp)
                    .testTag("ADD_NUMBER"),
                onClick = {},
                elevation = ButtonDefaults.elevation(pressedElevation = 0.dp),
                content = {
                    Text(
                        text = stringResource(id = R.string.add_number_button_text),
                        style = TextStyle(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold
                        ),
                        color = Theme.colors.accent,
                        fontFamily = AileronFontFamily
                    )
                }
            )
        }
    }
}

/**
 * The preview passes a no-op back handler because the screen needs one to render.
 */
@Preview
@Composable
private fun AddMultipleNumberPresentationScreenPreview() {
    AddMultipleNumberPresentationScreen(onBackPressed = {})
}
