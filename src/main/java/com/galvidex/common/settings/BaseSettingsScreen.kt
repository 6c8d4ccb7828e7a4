/*
 * Holds one reusable composable that draws the share drawable as an icon tinted with the theme's
 * icon colour.
 */
package com.galvidex.common.settings

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.galvidex.base.ui.theme.Theme
import app.resources2.ResDrawable

internal object SettingsComposables {
    /**
     * It is a lambda value, so it can be passed where a composable slot is expected.
     */
    internal val shareIcon: @Composable () -> Unit =
        @Composable {
            Icon(
                painter = painterResource(id = ResDrawable.ic_share),
                contentDescription = "Share",
                tint = Theme.colors.iconTint
            )
        }
}
