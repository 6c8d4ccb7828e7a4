/*
 * Intents the view model passes to its action and reducer factories: a reason update or a submit.
 */
package com.galvidex.common.closeaccount.reasons.viewmodel

sealed class DeleteAccountReasonsIntent {

    internal data class UpdateReasonState(val reason: ReasonUiModel) : DeleteAccountReasonsIntent()
    internal object Submit : DeleteAccountReasonsIntent()
}
