/*
 * Sealed set of screen and user events fed to JalriToViewModel.handleIntent, where each one may
 * select a side-effect handler, a reducer, or both.
 */
package com.galvidex.textfree.call.jalrito.viewmodel

sealed class JalriToIntent {
    object PermissionsScreenShown : JalriToIntent()
    object ContinueClicked : JalriToIntent()
    object SkipClicked : JalriToIntent()
    object BackClicked : JalriToIntent()
    /**
     * The user's choice arrives as a raw string, not as a typed value.
     */
    data class MicrophonePermissionResponse(val actionSelected: String) : JalriToIntent()
    data class NotificationsPermissionResponse(val actionSelected: String) : JalriToIntent()
    object OpenSettingsClicked : JalriToIntent()
    object DialogConfirmed : JalriToIntent()
    object DialogDismissed : JalriToIntent()
    object PermissionsGranted : JalriToIntent()
}
