package com.galvidex.pingerrestrequest.replaceprimary.model

import response.BaseResponse

/**
 * Wraps a non-null PostReplacePrimaryAccountObject as the response data.
 */
class PostReplacePrimaryAccountResponse(val data: PostReplacePrimaryAccountObject): BaseResponse()
