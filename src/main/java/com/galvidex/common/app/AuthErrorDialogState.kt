/*
 * Sealed set of auth error dialog variants; only the paused-action variant carries data: a string
 * resource message, an optional link and an optional button callback.
 */
package com.galvidex.common.app

import androidx.annotation.StringRes

sealed class AuthErrorDialogState {
    data object SeverAuthenticationFailed : AuthErrorDialogState()
    data object GeneralAuthErrorDialog : AuthErrorDialogState()
    data class ActionTemporarilyPausedDialog(
        val ctaUrl: String? = null,
        @StringRes val message: Int,
        val onButtonActionTaken: (() -> Unit)? = null
    ) : AuthErrorDialogState()
}
