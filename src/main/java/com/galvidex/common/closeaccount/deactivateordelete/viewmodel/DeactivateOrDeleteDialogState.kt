package com.galvidex.common.closeaccount.deactivateordelete.viewmodel

/**
 * The dialogs of the deactivate-or-delete screen: the deactivation confirmation, the progress
 * shown while the request runs, and the error shown when it fails.
 */
sealed class DeactivateOrDeleteDialogState {
    object Deactivate : DeactivateOrDeleteDialogState()
    object Loading : DeactivateOrDeleteDialogState()
    object Error : DeactivateOrDeleteDialogState()
}
