/*
 * Holds an IsStoreProductValidResult as a RequestError subtype built with no arguments.
 */
package com.galvidex.pingerrestrequest.subscriptions.model

import app.network.error.RequestError

class IsStoreProductValidResponse(val result: IsStoreProductValidResult): RequestError()
