/*
 * Sealed set of actions used as the action type of JalriToViewModel: four permission requests,
 * navigation home, and a permission-denied message that carries its positive-button callback.
 */
package com.galvidex.textfree.call.jalrito.viewmodel

import com.galvidex.base.util.StringMessage

sealed class JalriToAction {
    object RequestMicrophonePermission : JalriToAction()
    object RequestNotificationsPermission : JalriToAction()
    object RequestPhonePermission : JalriToAction()
    object RequestContactsPermission : JalriToAction()
    object NavigateToHomeScreen : JalriToAction()

    data class ShowPermissionDeniedMessage(
        val title: StringMessage,
        val message: StringMessage,
        val onPositiveButtonClick: () -> Unit,
    ) : JalriToAction()
}
