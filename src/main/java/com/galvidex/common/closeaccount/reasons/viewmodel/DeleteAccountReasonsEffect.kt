/*
 * One-shot effects the reasons screen receives from its view model, such as Completed after
 * submit.
 */
package com.galvidex.common.closeaccount.reasons.viewmodel

sealed class DeleteAccountReasonsEffect {
    object Dismiss : DeleteAccountReasonsEffect()
    object Completed : DeleteAccountReasonsEffect()
}
