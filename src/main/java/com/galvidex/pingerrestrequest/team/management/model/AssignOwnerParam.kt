package com.galvidex.pingerrestrequest.team.management.model

import com.squareup.moshi.Json

/**
 * Written as a one-field object; userId has no default and can't be null.
 */
data class AssignOwnerParam(
    /** User ID of the team member to be assigned as the team owner */
    @Json(name = "userId")
    val userId: String
)
