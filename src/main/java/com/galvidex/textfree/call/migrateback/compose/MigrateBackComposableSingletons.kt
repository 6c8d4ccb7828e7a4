/*
 * Holds composable lambdas as object properties, so each is created once and the same instance is
 * reused wherever it is referenced. Two draw small pieces of the migrate-back UI, a tinted
 * back-arrow icon and the secondary button label, while the other two render MigrateBackContent
 * with a fixed, non-loading state for one origin and a click handler that does nothing.
 */
package com.galvidex.textfree.call.migrateback.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.migration2.MigrateBackApp
import app.migration2.MigrateBackState
import app.resources.StringIds
import app.resources2.ResDrawable
import app.resources2.ResString
import com.galvidex.base.ui.theme.Theme

internal object MigrateBackComposableSingletons {
    val backArrowIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(ResDrawable.ic_back_arrow),
            contentDescription = stringResource(ResString.cd_back),
            tint = Theme.colors.iconTint
        )
    }

    /**
     * The RowScope receiver lets this lambda fill a row-scoped content slot, such as a button's
     * content.
     */
    val secondaryCtaLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(StringIds.migrate_back_secondary_cta))
    }

    val sidelineSectionLambda: @Composable () -> Unit = {
        MigrateBackContent(
            state = MigrateBackState(
                migrationOrigin = MigrateBackApp.INDEX,
                isLoading = false
            ),
            onMigrateBackClick = {
            }
        )
    }

    val inboxSectionLambda: @Composable () -> Unit = {
        MigrateBackContent(
            state = MigrateBackState(
                migrationOrigin = MigrateBackApp.SIDELINE,
                isLoading = false
            ),
            onMigrateBackClick = {
            }
        )
    }
}
