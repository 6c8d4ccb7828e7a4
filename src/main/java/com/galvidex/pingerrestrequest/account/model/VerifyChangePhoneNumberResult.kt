/*
 * Holds one required Int, mapped by Moshi from the allowToChange key.
 */
package com.galvidex.pingerrestrequest.account.model

import com.squareup.moshi.Json

data class VerifyChangePhoneNumberResult(
    @Json(name = "allowToChange") val allowToChange: Int
)
