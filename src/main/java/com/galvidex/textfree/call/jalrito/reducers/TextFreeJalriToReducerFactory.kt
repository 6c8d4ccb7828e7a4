package com.galvidex.textfree.call.jalrito.reducers

import com.galvidex.base.mvi.Reducer
import com.galvidex.base.util.SdkChecker
import com.galvidex.textfree.call.beans.UserAccount
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToState
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import jalrito.JalriToReducer
import reducer.ReducerFactory
import toothpick.InjectConstructor

/**
 * [ReducerFactory] for the [JalriToState] in TextFree.
 */
@InjectConstructor
class TextFreeJalriToReducerFactory(
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val profile: UserAccount,
    private val sdkChecker: SdkChecker
) : ReducerFactory<JalriToState>() {
    /**
     * Each call returns a new JalriToReducer. All of them share the formatter, user account
     * and SDK checker injected into this factory.
     */
    override fun createReducer(): Reducer<JalriToState> =
        JalriToReducer(phoneNumberFormatter, profile, sdkChecker)
}
