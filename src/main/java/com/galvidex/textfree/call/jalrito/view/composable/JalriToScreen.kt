/*
 * Renders a permission explanation screen from a JalriToViewState: a title, an optional phone
 * number, a paragraph with the brand name filled in, a scrollable list of permission sections and
 * an accept button. Data only flows down from viewState into PermissionsContent, which hands each
 * PermissionItem to PermissionSection. The only output is the accept button, which sends
 * JalriToIntent.PermissionsGranted to the caller's onIntent. No state is kept here apart from the
 * list's remembered scroll position.
 */
package com.galvidex.textfree.call.jalrito.view.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvidex.base.ui.composables.PingerButton
import com.galvidex.base.ui.composables.SectionDivider
import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.ui.theme.getAileronFontFamily
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToIntent
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToViewState
import permissions.PermissionDescription
import permissions.PermissionItem
import app.resources.BoolRes
import app.resources.StringIds

/**
 * Composable function that renders the pre-permission screen.
 *
 * @param viewState [JalriToViewState] UI state for the screen
 * @param showPhone Whether the phone number is shown under the title
 * @param onIntent Callback for user (or any other) intent.
 */
@Composable
fun JalriToScreen(
    viewState: JalriToViewState,
    showPhone: Boolean = booleanResource(BoolRes.pre_permission_show_phone_number),
    onIntent: (JalriToIntent) -> Unit,
) {
    // The brand name is resolved once and passed as a format argument into the content string
    // below.
    val brandName = stringResource(StringIds.brand_name)
    // The 16dp spacing applies between every child, so the phone number text adds one more gap
    // when shown. This Column is also the ColumnScope that lets PermissionsContent use weight.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(space = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(StringIds.pre_permission_title),
            modifier = Modifier.padding(top = 40.dp),
            color = Theme.colors.textColor,
            fontFamily = getAileronFontFamily(),
            fontWeight = FontWeight.Bold,
            fontSize = 20.sp,
            textAlign = TextAlign.Center
        )
        // When false, the phone number Text is not composed at all, so it leaves neither a blank
        // line nor an extra gap.
        if (showPhone) {
            Text(
                text = viewState.phoneNumber,
                color = Theme.colors.textColor,
                fontFamily = getAileronFontFamily(),
                fontWeight = FontWeight.Bold,
                fontSize = 24.sp,
                textAlign = TextAlign.Center
            )
        }
        Text(
            text = stringResource(StringIds.pre_permission_content, brandName),
            color = Theme.colors.textColor,
            fontFamily = getAileronFontFamily(),
            fontWeight = FontWeight.Normal,
            fontSize = 16.sp,
            textAlign = TextAlign.Start
        )
        // PermissionsContent takes the height left over after the other children through
        // weight(1f), and scrolls within that height.
        PermissionsContent(viewState.listOfPermissions)
        // The button only emits the intent; whatever happens after acceptance is up to the handler
        // passed as onIntent.
        PingerButton(
            text = stringResource(StringIds.button_accept),
            modifier = Modifier.testTag("accept_button"),
            onClick = {
                onIntent(JalriToIntent.PermissionsGranted)
            })
    }
}

/**
 * Declared on ColumnScope because weight is only available to direct children of a Column.
 */
@Composable
private fun ColumnScope.PermissionsContent(listOfPermissions: List<PermissionItem>) {
    // Only this inner list scrolls; the title, text and button above and below it stay in place.
    Column(
        modifier = Modifier
            .verticalScroll(state = rememberScrollState())
            .weight(1f)
            .padding(start = 20.dp, top = 16.dp)
            .testTag("pre_permission_content"),
        verticalArrangement = Arrangement.spacedBy(space = 16.dp)
    ) {
        // Dividers go only between items: for three items, indices 0 and 1 get one, so two
        // dividers in total. An empty list renders nothing inside the scroll area.
        listOfPermissions.forEachIndexed { index, permission ->
            PermissionSection(permission.res, permission.title, permission.description)
            if (index < listOfPermissions.size - 1) {
                SectionDivider()
            }
        }
    }
}

/**
 * Draws one permission in one of two layouts. With a title, a header row shows the icon beside the
 * title and the description lines are indented under it. Without a title, the icon sits to the
 * left of the lines.
 */
@Composable
private fun PermissionSection(
    drawableId: Int, title: Int?, description: PermissionDescription
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(space = 2.dp)
    ) {
        // The title string also serves as the icon's content description, so the icon is announced
        // along with its heading.
        if (title != null) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = drawableId),
                    contentDescription = stringResource(id = title),
                    modifier = Modifier.size(24.dp),
                    tint = Theme.colors.iconTint
                )
                Text(
                    text = stringResource(id = title),
                    color = Theme.colors.textColor,
                    fontFamily = getAileronFontFamily(),
                    fontWeight = FontWeight.Normal,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Left
                )
            }
        }
        Row {
            // With no title, the icon is decorative (null contentDescription) and shares the row
            // with the description lines.
            if (title == null) {
                Icon(
                    painter = painterResource(id = drawableId), contentDescription = null, modifier = Modifier.size(24.dp), tint = Theme.colors.iconTint
                )
            }
            Column {
                // The 32dp for the titled layout is the 24dp icon plus the header row's 8dp
                // spacing, so the lines line up with the start of the title text.
                var startPadding = 8.dp
                if (title != null) {
                    startPadding = 32.dp
                }
                // takeIf returns null for empty or whitespace-only text, so no row and no bullet
                // is drawn for such a line.
                description.description.forEach { s ->
                    // Blank lines are skipped
                    val line = LocalContext.current.getString(s.stringId).takeIf {
                        it.isNotBlank()
                    }
                    if (line != null) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = startPadding),
                            horizontalArrangement = Arrangement.spacedBy(2.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // showBullets applies to every line of the description. Top alignment
                            // keeps the bullet level with the first line when the text wraps.
                            if (description.showBullets) {
                                Text(
                                    text = stringResource(StringIds.round_bullet),
                                    color = Theme.colors.textColor,
                                    fontSize = 14.sp
                                )
                            }
                            Text(
                                text = line,
                                color = Theme.colors.textColor,
                                fontFamily = getAileronFontFamily(),
                                fontWeight = FontWeight.Normal,
                                fontSize = 14.sp,
                                textAlign = TextAlign.Start
                            )
                        }
                    }
                }
            }
        }
    }
}
