package com.galvidex.pingerrestrequest.request.exception

import java.io.IOException

/**
 * No response arrived within the read timeout.
 */
class ResponseTimeoutException @JvmOverloads constructor(message: String? = "Response timeout") : IOException(message)
