package com.galvidex.base.ui.composables

import androidx.compose.runtime.Composable

/**
 * The action bar of a [ToolbarConfig]: its title, subtitle, navigation icon and actions. While an
 * action mode is set, that content is drawn in place of the bar.
 */
@Composable
fun PingerActionBar(
    title: String,
    navigationIcon: NavigationIcon,
    subTitle: String?,
    actions: List<Action>,
    actionMode: (@Composable () -> Unit)?,
) {
    if (actionMode != null) {
        actionMode()
        return
    }
    ActionBar(
        title = title,
        subtitle = subTitle,
        navigationAction = when (navigationIcon) {
            is NavigationIcon.Close -> NavigationAction.Close(navigationIcon.onClick)
            else -> NavigationAction.Up(navigationIcon.onClick)
        },
        actions = actions.map {
            ActionBarAction(
                text = it.text,
                iconDrawable = it.icon,
                isEnabled = it.enabled,
                overflowBehavior = if (it.display == DisplayPolicy.OVERFLOW) {
                    ActionBarAction.OverflowBehavior.ALWAYS
                } else {
                    ActionBarAction.OverflowBehavior.NEVER
                },
                onClick = it.onClick,
            )
        },
    )
}
