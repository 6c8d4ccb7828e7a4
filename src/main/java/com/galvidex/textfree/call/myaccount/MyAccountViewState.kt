/*
 * Holds the immutable state of the account screen: the profile picture path, the name, email and
 * password fields with their errors, the email-pending and email-changed flags, save-button and
 * name-error visibility, and the initial name and email values.
 */
package com.galvidex.textfree.call.myaccount

import com.galvidex.base.util.StringMessage

/**
 * Every field has a default, so a no-argument instance gives an empty starting state, and a data
 * class is changed with copy.
 */
data class MyAccountViewState(
    val profilePicturePath: String? = null,
    val firstName: String = "",
    val firstNameError: StringMessage?=null,
    val lastName: String = "",
    val lastNameError: StringMessage?=null,
    val email: String = "",
    val emailErrorText: String = "",
    val isEmailPending: Boolean = false,
    val isEmailChanged: Boolean = false,
    val emailSentTo: String? = null,
    val emailPendingText: StringMessage? = null,
    val oldPassword: String = "",
    val oldPasswordErrorText: String = "",
    val newPassword: String = "",
    val newPasswordErrorText: StringMessage? = null,
    val saveButtonVisible: Boolean = false,
    val significantNameErrorVisible: Boolean = false,
    val firstNameInitialValue: String = "",
    val lastNameInitialValue: String = "",
    val emailInitialValue: String = "",
)
