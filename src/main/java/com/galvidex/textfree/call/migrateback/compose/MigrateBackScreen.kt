/*
 * Draws a stateless screen that offers to migrate back to another app, reading the origin of the
 * migration from MigrateBackState and reporting each tap to the caller as a MigrateBackIntent
 * through onIntent. A header box takes the upper share of the height, and a scrollable panel below
 * it holds the title, body and two buttons. The app name comes from the origin's string resource
 * and is formatted into the title, the body and the primary button, so all three change together
 * when the origin changes.
 */
package com.galvidex.textfree.call.migrateback.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvidex.base.ui.composables.LockoutButton
import com.galvidex.base.ui.theme.TextFreeTheme

import migrateback.MigrateBackIntent
import app.migration2.MigrateBackState

import app.R
import base.R as BaseR

/**
 * Holds no state of its own, so every change on screen comes from a new state and every action
 * goes out through onIntent; the test tags on the children are the handles UI tests use to find
 * them.
 */
@Composable
fun MigrateBackScreen(
    state: MigrateBackState,
    onIntent: (MigrateBackIntent) -> Unit
) {
    // the root consumes clicks so they do not reach what lies beneath
    Column(modifier = Modifier
        .fillMaxSize()
        .background(TextFreeTheme.colorScheme.surface)
        .clickable(enabled = false, onClick = {})) {
        // header image
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(0.3f)
        ) {
            // The picture depends on state.migrationOrigin. With FillHeight it is scaled to the
            // box height and keeps its aspect ratio, so its width follows its shape.
            Image(
                painter = painterResource(id = state.migrationOrigin.headerRes),
                contentDescription = stringResource(BaseR.string.cd_about),
                modifier = Modifier
                    .fillMaxHeight()
                    .align(Alignment.Center)
                    .testTag("header_image_test_tag"),
                contentScale = ContentScale.FillHeight
            )
            // Box draws its children in order, so this button is drawn over the top-start corner
            // of the header image; a tap sends BackClicked.
            IconButton(onClick = { onIntent(MigrateBackIntent.BackClicked) }, modifier = Modifier
                .align(Alignment.TopStart)
                .testTag("back_test_tag")) {
                // Color.Unspecified leaves the drawable's own colours untouched instead of tinting
                // them.
                Icon(
                    painter = painterResource(id = R.drawable.ic_x_gray),
                    contentDescription = stringResource(BaseR.string.cd_close),
                    tint = Color.Unspecified
                )
            }
        }

        // 3 - different texts for migrations
        Column(
            verticalArrangement = Arrangement.Bottom,
            modifier = Modifier
                .fillMaxWidth()
                .weight(0.7f)
                .background(TextFreeTheme.colorScheme.surfaceSecondary)
                .verticalScroll(rememberScrollState())
                .padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 16.dp)
        ) {
            // Read once here, so the title, body and primary button use the same value.
            val appName = stringResource(state.migrationOrigin.appNameRes)

            // With Arrangement.Bottom on the parent, this text group and the buttons sit at the
            // bottom of the panel when their total height is less than the panel's.
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                modifier = Modifier.fillMaxWidth()
            ) {
                // appName fills the placeholder in migrate_back_title, so one string resource
                // serves every origin.
                val migrateBackText = stringResource(id = R.string.migrate_back_title, appName)

                Text(
                    text = migrateBackText,
                    modifier = Modifier
                        .testTag("title_test_tag"),
                    color = TextFreeTheme.colorScheme.dark,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 29.sp
                )

                val migrateBackTextBody = stringResource(id = R.string.migrate_back_body, appName)

                Text(
                    text = migrateBackTextBody,
                    modifier = Modifier
                        .testTag("body_test_tag"),
                    color = TextFreeTheme.colorScheme.dark,
                    fontSize = 16.sp,
                    letterSpacing = 0.sp,
                    lineHeight = 20.sp
                )
            }
            // fill = false lets this group take no more height than its buttons need, up to its
            // weighted share.
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f, fill = false)) {
                // 4 - buttons
                // 4.1 Primary CTA
                LockoutButton(modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .testTag("primary_cta_test_tag"), onClick = { onIntent(MigrateBackIntent.PrimaryCtaClicked) }) {
                    // The primary label includes the same appName, and onPrimary is set so the
                    // text contrasts with LockoutButton's background.
                    Text(text = stringResource(R.string.migrate_back_primary_cta, appName),
                        color = TextFreeTheme.colorScheme.onPrimary)
                }

                // 4.2 Secondary CTA
                Button(onClick = {
                    onIntent(MigrateBackIntent.SecondaryCtaClicked)
                }, modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .testTag("secondary_cta_test_tag")) {
                    // This label takes no argument, so it reads the same for every origin; the
                    // explicit fontSize overrides the size carried in the style.
                    Text(text = stringResource(R.string.start_over_title),
                        fontSize = 18.sp, style = TextFreeTheme.typoGraphy.primary18Pt700.copy(lineHeight = 21f.sp))
                }
            }
        }
    }
}
