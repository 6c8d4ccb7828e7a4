/*
 * Carries an InitiateImportContactsResult as data inside a RequestError subclass.
 */
package com.galvidex.pingerrestrequest.contacts.model

import app.network.error.RequestError

class InitiateImportContactsResponse(val data: InitiateImportContactsResult) : RequestError()
