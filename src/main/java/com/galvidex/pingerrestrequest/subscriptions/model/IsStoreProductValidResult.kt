/*
 * Carries one Boolean, which Moshi maps from the JSON key isValid.
 */
package com.galvidex.pingerrestrequest.subscriptions.model

import com.squareup.moshi.Json

data class IsStoreProductValidResult(
  @Json(name = "isValid") val isProductValid: Boolean
)
