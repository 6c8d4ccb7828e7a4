/*
 * Carries an ExportContactsResult as data inside a RequestError subclass.
 */
package com.galvidex.pingerrestrequest.contacts.model

import app.network.error.RequestError

class GetExportContactsResponse(val data: ExportContactsResult) : RequestError()
