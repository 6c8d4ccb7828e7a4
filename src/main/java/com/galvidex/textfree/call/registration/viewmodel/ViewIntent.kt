/*
 * An intent raised after a number is posted. The assignment mode may be null.
 */
package com.galvidex.textfree.call.registration.viewmodel

import registration.AssignNumberMode

sealed class ViewIntent {
    data class PostPhoneNumberSuccessful(val isNewUser: Boolean, val assignNumberMode: AssignNumberMode?) : ViewIntent()
}
