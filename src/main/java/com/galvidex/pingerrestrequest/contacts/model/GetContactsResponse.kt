/*
 * Wraps a GetContactsResult and also passes it to the DataError base constructor.
 */
package com.galvidex.pingerrestrequest.contacts.model

import app.network.error.DataError

class GetContactsResponse(val data: GetContactsResult) : DataError(data)
