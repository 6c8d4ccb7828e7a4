/*
 * Public entry point that lets callers outside the module reach the internal shared deactivate
 * dialog by passing both arguments through unchanged.
 */
package com.galvidex.common.closeaccount.deactivateordelete.view.composables

import androidx.compose.runtime.Composable

import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteAccountIntent
import com.galvidex.common.closeaccount.deactivateordelete.viewmodel.DeactivateOrDeleteDialogState

@Composable
fun ShowDeactivateAccountDialog(
    dialog: DeactivateOrDeleteDialogState,
    onIntent: (DeactivateOrDeleteAccountIntent) -> Unit,
) {
    ShowCommonDeactivateAccountDialog(dialog = dialog, onIntent = onIntent)
}
