package com.galvidex.pingerrestrequest.request.secure.manager

/**
 * Outcome of an authentication attempt: whether the user is authenticated now, and the error
 * code of the last attempt (0 on success, the network error's code on failure, null when none
 * was reported).
 */
class AuthResult(
    val isSuccess: Boolean,
    val errorCode: Int?,
) {
    override fun toString(): String = "AuthResult(isSuccess=$isSuccess, errorCode=$errorCode)"
}
