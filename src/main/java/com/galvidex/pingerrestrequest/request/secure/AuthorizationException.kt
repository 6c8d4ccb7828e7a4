package com.galvidex.pingerrestrequest.request.secure

/**
 * The server rejected the request's authorization (401), or authentication could not be done.
 */
class AuthorizationException @JvmOverloads constructor(message: String? = "Unauthorized") : Exception(message)
