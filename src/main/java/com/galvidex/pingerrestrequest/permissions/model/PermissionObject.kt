/*
 * Holds names split into enabled and disabled lists; when a field is absent, its list is empty.
 */
package com.galvidex.pingerrestrequest.permissions.model

import com.squareup.moshi.Json

data class PermissionObject(
    @Json(name = "enabled")
    val enabled: List<String> = ArrayList(),
    @Json(name = "disabled")
    val disabled: List<String> = ArrayList()
)
