package com.galvidex.base.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.galvidex.base.R
import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.ui.theme.appFontFamily

/**
 * An ActionBar composable that displays a title, optional subtitle, navigation icon, and a list of actions.
 * Actions that never overflow are shown inline; all others are collected into an overflow menu.
 *
 * @param modifier The modifier for the ActionBar.
 * @param title The title text to display.
 * @param subtitle Optional subtitle text to display.
 * @param navigationAction The navigation action with icon and button properties.
 * @param actions A list of additional actions to display.
 * @param elevation The elevation of the ActionBar.
 */
@Composable
fun ActionBar(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    navigationAction: NavigationAction,
    actions: List<ActionBarAction> = emptyList(),
    elevation: Dp = 12.dp,
) {
    // A null subtitle passes null on, so the title may wrap to two lines. A non-null one, even
    // empty, limits the title to one line.
    ActionBar(
        title = Title(title),
        modifier = modifier,
        subtitle = subtitle?.let {
            // A subtitle given as a plain string always uses the secondary text color. Use the
            // Title-based overload for another color.
            ActionBarSubtitle(
                it,
                Theme.colors.textSecondary
            )
        },
        navigationAction = navigationAction,
        actions = {
            val actionsByOverFlowBehavior = actions.partition { it.overflowBehavior == ActionBarAction.OverflowBehavior.NEVER }
            actionsByOverFlowBehavior.first.forEach {
                // Actions with overflowBehavior NEVER are drawn inline in list order. Every other
                // behavior goes to the overflow menu, so inline and menu items never duplicate.
                if (it.iconDrawable == null) {
                    // An action without a drawable is drawn as text. Its text also serves as the
                    // icon's content description on the other branch.
                    TextActionButton(text = it.text, enabled = it.isEnabled, onClick = it.onClick)
                } else {
                    // Inline icons get high alpha, overriding the medium alpha that the
                    // surrounding actions row provides.
                    CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high) {
                        // A 48dp touch target with 12dp padding on each side leaves 24dp for the
                        // icon.
                        IconButton(
                            onClick = it.onClick,
                            modifier = Modifier
                                .size(48.dp)
                                .padding(12.dp),
                            enabled = it.isEnabled,
                        ) {
                            Icon(
                                painter = painterResource(it.iconDrawable),
                                contentDescription = it.text,
                            )
                        }
                    }
                }
            }

            if (actionsByOverFlowBehavior.second.isNotEmpty()) {
                // The overflow button is drawn only when at least one action overflows. With an
                // empty list no menu icon appears.
                CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high) {
                    OverflowMenu(actions = actionsByOverFlowBehavior.second)
                }
            }
        },
        elevation = elevation,
    )
}

/**
 * An ActionBar composable that displays a title, optional subtitle, navigation icon, and custom actions.
 *
 * @param title The title configuration.
 * @param modifier The modifier for the ActionBar.
 * @param subtitle Optional subtitle configuration.
 * @param navigationAction The navigation action with icon and button properties.
 * @param actions A composable function that displays custom actions.
 * @param elevation The elevation of the ActionBar.
 */
@Composable
fun ActionBar(
    title: Title,
    modifier: Modifier = Modifier,
    subtitle: ActionBarSubtitle? = null,
    navigationAction: NavigationAction,
    actions: @Composable RowScope.() -> Unit = {},
    elevation: Dp = 12.dp,
) {
    // The same color fills the app bar and the inner column, and contentColorFor derives the
    // default content color from it.
    val backgroundColor = Theme.colors.actionBarBackground
    TopAppBar(
        modifier = modifier,
        backgroundColor = backgroundColor,
        contentColor = contentColorFor(backgroundColor),
        elevation = elevation,
        contentPadding = PaddingValues(0.dp),
    ) {
        // TopAppBar has zero content padding. The standard padding is applied to the inner row
        // instead, so the dark-theme divider spans the full bar width.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundColor)
        ) {
            // weight(1f) gives this row all height not taken by the divider, keeping the divider
            // at the bottom edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(AppBarDefaults.ContentPadding)
            ) {
                // The navigation icon gets a fixed 52dp slot, so the title starts at the same x
                // position on every screen.
                Row(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(52.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high) {
                        IconButton(
                            onClick = navigationAction.onClick,
                            modifier = Modifier.testTag(navigationAction.testTag)
                        ) {
                            Icon(
                                painter = painterResource(navigationAction.iconDrawable),
                                contentDescription = "Navigation Icon",
                                tint = Theme.colors.actionBarIcon
                            )
                        }
                    }
                }

                // weight(1f) gives the title all width left between the navigation slot and the
                // actions row, which is sized to its content.
                Row(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ProvideTextStyle(MaterialTheme.typography.h6) {
                        CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high) {
                            Column {
                                // With a subtitle the title is held to one line, so title plus
                                // subtitle never exceeds two lines.
                                Text(
                                    text = title.text,
                                    color = Theme.colors.textPrimary,
                                    fontSize = 17.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    fontFamily = appFontFamily,
                                    textAlign = TextAlign.Start,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = if (subtitle != null) 1 else 2,
                                )
                                if (subtitle != null) {
                                    Text(
                                        text = subtitle.text,
                                        color = subtitle.textColor,
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Normal,
                                        fontFamily = appFontFamily,
                                    )
                                }
                            }
                        }
                    }
                }

                // Actions default to medium alpha. Inline icons and the overflow menu raise it to
                // high themselves.
                CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.medium) {
                    Row(
                        modifier = Modifier
                            .fillMaxHeight()
                            .padding(end = 8.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        actions()
                    }
                }
            }

            // In dark theme the elevation shadow is hard to see, so an elevated bar gets a divider.
            if (isSystemInDarkTheme() && elevation > 0.dp) {
                Divider(color = Theme.colors.divider)
            }
        }
    }
}

/**
 * An OverflowDropdownMenuItem composable that displays an individual item in an overflow dropdown menu.
 *
 * @param action The action configuration.
 * @param onItemClicked Click callback for the menu item.
 */
@Composable
internal fun OverflowDropdownMenuItem(action: ActionBarAction, onItemClicked: () -> Unit) {
    // The action's own handler runs before the menu is closed. A disabled item fires neither.
    DropdownMenuItem(
        onClick = {
            action.onClick()
            onItemClicked()
        },
        enabled = action.isEnabled,
    ) {
        if (action.iconDrawable != null) {
            val iconModifier = Modifier
                .padding(end = 12.dp)
                .size(24.dp)

            Icon(
                painter = painterResource(action.iconDrawable),
                contentDescription = action.text,
                modifier = iconModifier
            )
        }

        // Disabled items use the secondary text color as an extra cue beyond DropdownMenuItem's
        // own disabled styling.
        val textColor = if (action.isEnabled) Theme.colors.textPrimary
        else Theme.colors.textSecondary
        Text(
            text = action.text,
            color = textColor,
            maxLines = 1
        )
    }
}

/**
 * An action without an icon, drawn as a text button; a disabled one uses the secondary text color.
 */
@Composable
private fun TextActionButton(text: String, enabled: Boolean, onClick: () -> Unit) {
    TextButton(onClick = onClick, enabled = enabled) {
        Text(
            text = text,
            color = if (enabled) Theme.colors.textPrimary else Theme.colors.textSecondary,
            maxLines = 1
        )
    }
}

/**
 * An OverflowMenu composable that displays a collapsible menu.
 *
 * @param modifier The modifier for the OverflowMenu.
 * @param menuVisible The visibility of the menu, defaults to false.
 * @param actions The list of actions to display in the menu.
 */
@Composable
fun OverflowMenu(
    modifier: Modifier = Modifier,
    menuVisible: MutableState<Boolean> = remember { mutableStateOf(false) },
    actions: List<ActionBarAction>
) {
    val circularButtonModifier = modifier
        .padding(start = 12.dp)
        .size(24.dp)
        .testTag("_overflow_menu_")

    Box(
        modifier = circularButtonModifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // A caller can pass its own menuVisible to open or close the menu from outside. The
        // default state is remembered per call site and resets when OverflowMenu leaves
        // composition.
        IconButton(
            onClick = { menuVisible.value = true },
            modifier = Modifier
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_options),
                contentDescription = stringResource(id = R.string.menu_overflow_description)
            )
        }

        Box {
            Spacer(modifier = Modifier.fillMaxWidth())
            // Tapping outside or pressing back sets the state to false. Picking an item also
            // closes the menu through onItemClicked.
            DropdownMenu(
                expanded = menuVisible.value,
                onDismissRequest = { menuVisible.value = false },
                modifier = modifier.background(Theme.colors.menuBackground),
            ) {
                // Items appear in the order of the list passed in.
                actions.forEach { action ->
                    OverflowDropdownMenuItem(action, onItemClicked = { menuVisible.value = false })
                }
            }
        }
    }
}
