/*
 * Holds a toolbar's title and navigation icon, plus an optional subtitle, actions and composable
 * action-mode content.
 */
package com.galvidex.base.ui.composables

import androidx.compose.runtime.Composable

data class ToolbarConfig(
    val title: String,
    val navigationIcon: NavigationIcon,
    val subTitle: String? = null,
    val actions: List<Action> = emptyList(),
    val actionMode: (@Composable () -> Unit)? = null
)
