/*
 * Holds the permissions and settings from a reply; when a field is missing, that side gets an
 * object with empty lists.
 */
package com.galvidex.pingerrestrequest.permissions.model

import com.squareup.moshi.Json

data class PermissionInfoModel(
    @Json(name = "permissions")
    val permissions: PermissionObject = PermissionObject(),
    @Json(name = "settings")
    val settings: PermissionObject = PermissionObject()
)
