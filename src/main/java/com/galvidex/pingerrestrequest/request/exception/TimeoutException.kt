package com.galvidex.pingerrestrequest.request.exception

import java.io.IOException

/**
 * The server answered 408 (request timeout). It is an IOException, so it is reported as a
 * network error.
 */
class TimeoutException : IOException("Request timeout")
