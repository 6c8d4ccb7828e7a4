/*
 * Maps delete-account intents to a reducer over DeleteAccountListState, or to null for intents
 * that only run tasks. ClearDialog reuses SetDialogReducer with null, so clearing the dialog means
 * setting it to none.
 */
package com.galvidex.common.closeaccount.deleteaccount.viewmodel.factories

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountIntent
import com.galvidex.common.closeaccount.deleteaccount.viewmodel.DeleteAccountListState

import javax.inject.Inject

import closeaccount.reducer.SetAccountsReducer
import closeaccount.reducer.SetDialogReducer

class DeleteAccountReducerFactory @Inject constructor() {

    /**
     * Initialize, Delete and Navigate return null here. They are the intents
     * DeleteAccountActionFactory turns into tasks.
     */
    fun createReducer(
        intent: DeleteAccountIntent
    ): ViewStateMapper<DeleteAccountListState>? = when (intent) {
        is DeleteAccountIntent.SetAccounts -> SetAccountsReducer(intent.accounts)
        is DeleteAccountIntent.SetDialog -> SetDialogReducer(intent.dialog)
        is DeleteAccountIntent.ClearDialog -> SetDialogReducer(null)
        is DeleteAccountIntent.Initialize,
        is DeleteAccountIntent.Delete,
        is DeleteAccountIntent.Navigate -> null
    }
}
