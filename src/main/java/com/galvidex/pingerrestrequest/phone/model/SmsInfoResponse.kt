/*
 * Carries an SmsInfoResult as data in a RequestError subclass.
 */
package com.galvidex.pingerrestrequest.phone.model

import app.network.error.RequestError

class SmsInfoResponse (val data: SmsInfoResult) : RequestError()
