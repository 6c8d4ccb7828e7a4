/*
 * Request body with one flag, sent under JSON key removePiiData, defaulting to false.
 */
package com.galvidex.pingerrestrequest.account.deactivateaccount.model

import com.squareup.moshi.Json

data class DeactivateAccountParam(@Json(name = "removePiiData") val removePiiData: Boolean = false)
