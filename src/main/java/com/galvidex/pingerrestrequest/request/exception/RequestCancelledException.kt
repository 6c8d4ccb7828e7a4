package com.galvidex.pingerrestrequest.request.exception

/**
 * The request was cancelled before it completed.
 */
class RequestCancelledException @JvmOverloads constructor(message: String? = "Request cancelled") : Exception(message)
