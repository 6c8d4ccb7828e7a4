/*
 * Draws a full-screen support menu: a scrollable list of SecretMenuOption rows above a fixed
 * footer of build and push-state details. SupportMenuScreen takes everything it shows from one
 * SupportMenuScreenMetadata and leaves behaviour to its two callbacks: isItemEnabled decides each
 * row's colours and whether it reacts to taps, and onItemClick receives the tapped option. Footer
 * is fed only the metadata's version and flag fields.
 */
package com.galvidex.textfree.call.supportmenu

import android.widget.Toast

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.resources.StringIds

import com.galvidex.base.ui.theme.Theme

import model.SecretMenuOption

@Composable
internal fun SupportMenuScreen(
    onItemClick: (SecretMenuOption) -> Unit,
    isItemEnabled: (SecretMenuOption) -> Boolean,
    supportMenuScreenMetadata: SupportMenuScreenMetadata,
) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
    ) {
        // With weight(1f, fill = false) as the only weighted child, the list shrinks to its
        // content when short and is capped at the space left after the footer when long, so the
        // footer stays on screen either way.
        LazyColumn(
            modifier = Modifier.weight(1f, fill = false),
        ) {
            items(supportMenuScreenMetadata.items.size) { index ->
                val item = supportMenuScreenMetadata.items[index]
                // Computed once per row and reused for the background, the clickable state and the
                // text colour, so the three always agree.
                val enabled = isItemEnabled(item)
                Box(modifier = Modifier
                    .background(if (enabled) Theme.colors.background else Theme.colors.disabled)
                ) {
                    // The fixed 40dp height plus wrapContentHeight centres the text vertically in
                    // the row; clickable comes before padding, so the whole row, padding included,
                    // takes taps, and with enabled false taps are ignored.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp)
                            .wrapContentHeight()
                            .clickable(
                                enabled = enabled,
                                onClick = {
                                    onItemClick(item)
                                },
                            )
                            .padding(
                                horizontal = 16.dp,
                                vertical = 4.dp,
                            ),
                        text = supportMenuScreenMetadata.items[index].title,
                        color = if (enabled) Theme.colors.textPrimary else Theme.colors.textSecondary,
                        fontSize = 18.sp,
                        textAlign = TextAlign.Start,
                    )
                }
                // A divider follows every row, including the last.
                Divider(
                    color = Theme.colors.divider,
                )
            }
        }
        // Placed outside the LazyColumn, so the footer does not scroll with the list.
        Footer(
            versionCode = supportMenuScreenMetadata.versionCode,
            isFCMActive = supportMenuScreenMetadata.isFCMActive,
            versions = supportMenuScreenMetadata.versions,
            isBuildObfuscated = supportMenuScreenMetadata.isBuildObfuscated,
        )
    }
}

@Composable
fun Footer(
    versionCode: Int,
    isFCMActive: Boolean,
    versions: String,
    isBuildObfuscated: Boolean,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
    ) {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(top = 8.dp),
            text = stringResource(
                StringIds.app_version_code,
                versionCode,
            ),
            color = Theme.colors.textSecondary,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
        // The inner stringResource picks the enabled or disabled label, which is then passed as
        // the argument of the fcm_state format.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            text = stringResource(
                StringIds.fcm_state,
                stringResource(if (isFCMActive) StringIds.enabled else StringIds.disabled)
            ),
            color = Theme.colors.textSecondary,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
        // Read here during composition because the click lambda below is not composable and cannot
        // read LocalContext itself.
        val context = LocalContext.current
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { Toast.makeText(context, "Is obfuscated: $isBuildObfuscated", Toast.LENGTH_SHORT).show() }
                .wrapContentHeight()
                .padding(top = 8.dp),
            text = versions,
            color = if (isBuildObfuscated) Theme.colors.highlight else Theme.colors.textPrimary,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
    }
}
