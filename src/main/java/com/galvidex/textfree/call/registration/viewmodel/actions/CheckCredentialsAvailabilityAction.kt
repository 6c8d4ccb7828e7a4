/*
 * Declares the handler contract that takes the registration view model and a
 * CheckCredentialsAvailability form action, with no behavior of its own.
 */
package com.galvidex.textfree.call.registration.viewmodel.actions

import com.galvidex.base.mvi.ViewModelDataAction
import com.galvidex.textfree.call.registration.viewmodel.RegistrationAction
import com.galvidex.textfree.call.registration.viewmodel.RegistrationViewModel

internal interface CheckCredentialsAvailabilityAction :
    ViewModelDataAction<RegistrationViewModel, RegistrationAction.FormAction.CheckCredentialsAvailability>
