package com.galvidex.pingerrestrequest.phone.model

import response.BaseResponse

/**
 * data is non-null and must be supplied at construction.
 */
class SmsInfoResponse (val data: SmsInfoResult) : BaseResponse()
