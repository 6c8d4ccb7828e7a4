/*
 * Wraps a GetSubscriptionsResult and also passes it to the DataError superclass constructor.
 */
package com.galvidex.pingerrestrequest.subscriptions.model

import app.network.error.DataError

class GetSubscriptionsResponse(val data: GetSubscriptionsResult): DataError(data)
