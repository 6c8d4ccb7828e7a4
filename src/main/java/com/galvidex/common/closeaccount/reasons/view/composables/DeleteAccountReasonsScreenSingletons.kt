/*
 * Holds mutable composable lambdas for the delete account reasons screen: a continue button label,
 * plus the scaffold and the reasons content rendered from a locally built sample state. Both
 * samples take a default DeleteAccountReasonsViewState and check the reasons at even indices, and
 * they pass callbacks that do nothing.
 */
package com.galvidex.common.closeaccount.reasons.view.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.galvidex.base.ui.theme.Theme
import com.galvidex.base.ui.theme.getAileronFontFamily

import com.galvidex.common.closeaccount.reasons.viewmodel.DeleteAccountReasonsViewState

import app.resources.StringIds

/**
 * Composable lambdas used by the delete account reasons screen.
 */
object DeleteAccountReasonsScreenSingletons {

    // Content of the continue button
    var lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(StringIds.continue_delete_account),
            color = Theme.colors.buttonText,
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Companion.g(),
                fontFamily = getAileronFontFamily()
            )
        )
    }

    /**
     * A second default instance is built only to read its reasons. With five reasons, indices 0, 2
     * and 4 become checked, while 1 and 3 keep their default flag.
     */
    var lambda_2: @Composable () -> Unit = {
        DeleteAccountReasonsViewState().let { state ->
            // Every other reason is shown as checked
            val mockReasons = DeleteAccountReasonsViewState().reasons
                .mapIndexed { index, reason ->
                    if (index % 2 == 0) reason.copy(isChecked = true) else reason
                }
            // Effects and intents raised by the scaffold are dropped.
            ScaffoldEntry(
                state = state.copy(reasons = mockReasons),
                onEffect = {},
                onIntent = {}
            )
        }
    }

    /**
     * Same sample as lambda_2, given to the reasons content rather than the whole scaffold.
     */
    var lambda_3: @Composable () -> Unit = {
        DeleteAccountReasonsViewState().let { state ->
            // Every other reason is shown as checked
            val mockReasons = DeleteAccountReasonsViewState().reasons
                .mapIndexed { index, reason ->
                    if (index % 2 == 0) reason.copy(isChecked = true) else reason
                }
            // Intents sent through onSetIntent are dropped.
            ReasonsContentEntry(
                state = state.copy(reasons = mockReasons),
                onSetIntent = {}
            )
        }
    }
}
