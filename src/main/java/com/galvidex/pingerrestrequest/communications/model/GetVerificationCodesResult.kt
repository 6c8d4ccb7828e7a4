/*
 * Holds the list of verification-code communications, read from the JSON key communications.
 */
package com.galvidex.pingerrestrequest.communications.model

import com.squareup.moshi.Json

data class GetVerificationCodesResult(
    @Json(name = "communications") val communications: List<VerificationCodeCommunication>
)
