/*
 * Wraps screen content in a Scaffold whose top bar is a PingerActionBar built from the fields of
 * ToolbarConfig.
 */
package com.galvidex.base.ui.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun PingerScreenBase(
    toolbarConfig: ToolbarConfig,
    viewContent: @Composable () -> Unit,
) {
    Scaffold(topBar = {
        with(toolbarConfig) {
            PingerActionBar(
                title = title,
                navigationIcon = navigationIcon,
                subTitle = subTitle,
                actions = actions,
                actionMode = actionMode
            )
        }
    }) { paddingValues ->
        Box(modifier = Modifier.padding(paddingValues)) {
            // The content sits in a Box padded by the Scaffold's padding values, so it is not
            // drawn under the top bar.
            viewContent()
        }
    }
}
