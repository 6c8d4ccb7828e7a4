/*
 * Response body holding one required string, read from JSON key success.
 */
package com.galvidex.pingerrestrequest.account.deactivateaccount.model

import com.squareup.moshi.Json

data class DeactivateAccountResult(@Json(name = "success") val success: String)
