package com.galvidex.textfree.call.jalrito.viewmodel

import com.galvidex.base.util.StringMessage

sealed class JalriToAction {
    object ShowMicrophoneRationale : JalriToAction()
    object RequestMicrophonePermission : JalriToAction()
    object RequestNotificationsPermission : JalriToAction()
    object NavigateToNextScreen : JalriToAction()
    object ShowPermissionDeniedMessage : JalriToAction()

    /**
     * As a data class, equality includes the lambda, so dialogs with separate callback instances
     * are never equal.
     */
    data class ShowDialog(
        val title: StringMessage,
        val message: StringMessage,
        val onPositiveButtonClick: () -> Unit,
    ) : JalriToAction()
}
