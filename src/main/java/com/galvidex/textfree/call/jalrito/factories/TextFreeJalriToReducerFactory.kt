/*
 * Gives the JalriTo flow its view-state reducer, built from the injected phone number formatter,
 * user profile and SDK checker.
 */
package com.galvidex.textfree.call.jalrito.factories

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.common.beans.UserProfile
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToViewState
import com.galvidex.base.util.SdkChecker
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import javax.inject.Inject
import app.jalrito.JalriToReducerSelector
import jalrito.JalriToReducer

class TextFreeJalriToReducerFactory @Inject constructor(
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val profile: UserProfile,
    private val sdkChecker: SdkChecker
) : JalriToReducerSelector() {

    /**
     * Each call makes a new reducer, but all of them share the same three injected instances.
     */
    override fun createReducer(): ViewStateMapper<JalriToViewState> {
        return JalriToReducer(phoneNumberFormatter, profile, sdkChecker)
    }
}
