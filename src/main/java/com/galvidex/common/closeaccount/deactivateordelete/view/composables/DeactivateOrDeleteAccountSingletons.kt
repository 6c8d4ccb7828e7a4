/*
 * Holds four composable lambdas as fields of one object, so each is built once and reused rather
 * than rebuilt on every recomposition. The first draws a continue-button label in the theme's
 * button text color with a 16sp Aileron style, and takes a RowScope receiver. The other three call
 * showDeactivateOrDeleteAccountContent with a deactivate-account state and no-op callbacks, and
 * differ only in the dialog state they pass. All four share one shape: a skip check, an optional
 * trace start, the content, the matching trace end, or else a jump to the group end.
 */
package com.galvidex.common.closeaccount.deactivateordelete.view.composables

import app.accounts.action.AccountAction
import androidx.compose.foundation.layout.RowScope as w0_2
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.galvidex.base.ui.theme.AileronFontFamily
import com.galvidex.base.ui.theme.Theme
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteAccountState
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteDialogState
import app.resources.StringIds
import resources.StringResources
import units.TextUnits

//Composable Lambda objects
internal object DeactivateOrDeleteAccountSingletons {





    /**
     * The RowScope receiver means this lambda can only be invoked inside a row-shaped content
     * slot, such as a button's.
     */
    val `lambda-1` = composableLambdaInstance(
        -1880082740,
        false
    ) { scope: w0_2, composer: Composer, changed: Int ->
        // Skips the body when nothing it reads has changed
        if ((changed and 0x51 != 0x10 || !composer.skipping)) {
            // The guard means tracing costs only this check when no trace is running; start and
            // end must stay paired under the same guard.
            if (isTraceInProgress()) {
                // The key repeats the one given to composableLambdaInstance above, and the string
                // names the source location that traces will show.
                traceEventStart(
                    -1880082740,
                    changed,
                    -1,
                    "com.galvidex.common.closeaccount.deactivateordelete.view.composables.ComposableSingletons\$DeactivateOrDeleteAccountScreenKt.lambda-1.<anonymous> (DeactivateOrDeleteAccountScreen.kt:112)"
                )
            }
            // None of the arguments are named, so they must stay in Text's parameter order; only
            // the text, color and style slots carry real values here.
            Text(
                StringResources.stringResource(StringIds.button_continue, composer, 0x0),
                null,
                Theme.getColors(composer, Theme.`$stable`).buttonTextColor,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0x0,
                false,
                0x0,
                0x0,
                null,
                TextStyle(0L, TextUnits.sp(16), FontWeight.k(), null, null, AileronFontFamily, null, 0L, null, null, null, 0L, null, null, null, 0x0, 0x0, 0L, null, null, null, 0x0, 0x0, null, 0xffffd9, null),
                composer,
                0x0,
                0x0,
                0xfffa
            )
            // Closes the trace section opened before the Text call, keeping the pair balanced.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // When skipping is allowed, the whole group is jumped over and the previously emitted
            // label stays as it was.
            composer.skipToGroupEnd()
        }
    }
    val `lambda-2` = composableLambdaInstance(
        1464403082,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 0xb != 0x2 || !composer.skipping)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1464403082,
                    changed,
                    -1,
                    "com.galvidex.common.closeaccount.deactivateordelete.view.composables.ComposableSingletons\$DeactivateOrDeleteAccountScreenKt.lambda-2.<anonymous> (DeactivateOrDeleteAccountScreen.kt:202)"
                )
            }
            // Only the action is given, so the dialog state is whatever the state class defaults
            // to; both callbacks are empty, so actions in this content trigger nothing.
            showDeactivateOrDeleteAccountContent(
                DeactivateOrDeleteAccountState(AccountAction.DEACTIVATE_ACCOUNT),
                {},
                {},
                composer,
                0x1b0
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
    val `lambda-3` = composableLambdaInstance(
        1123466984,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 0xb != 0x2 || !composer.skipping)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1123466984,
                    changed,
                    -1,
                    "com.galvidex.common.closeaccount.deactivateordelete.view.composables.ComposableSingletons\$DeactivateOrDeleteAccountScreenKt.lambda-3.<anonymous> (DeactivateOrDeleteAccountScreen.kt:214)"
                )
            }
            // Same call as lambda-2, but passes Hidden explicitly, so this render does not rely on
            // the state class's default.
            showDeactivateOrDeleteAccountContent(
                DeactivateOrDeleteAccountState(
                    AccountAction.DEACTIVATE_ACCOUNT,
                    DeactivateOrDeleteDialogState.Hidden
                ),
                {},
                {},
                composer,
                0x1b0
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipped runs keep the previous content of this group unchanged.
            composer.skipToGroupEnd()
        }
    }
    val `lambda-4` = composableLambdaInstance(
        129605644,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 0xb != 0x2 || !composer.skipping)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    129605644,
                    changed,
                    -1,
                    "com.galvidex.common.closeaccount.deactivateordelete.view.composables.ComposableSingletons\$DeactivateOrDeleteAccountScreenKt.lambda-4.<anonymous> (DeactivateOrDeleteAccountScreen.kt:226)"
                )
            }
            // Differs from lambda-3 only in passing the Reactivate dialog state; the action and
            // the empty callbacks are unchanged.
            showDeactivateOrDeleteAccountContent(
                DeactivateOrDeleteAccountState(
                    AccountAction.DEACTIVATE_ACCOUNT,
                    DeactivateOrDeleteDialogState.Reactivate
                ),
                {},
                {},
                composer,
                0x1b0
            )
            // Ends the trace section for lambda-4, matching the start in the block above.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
