package com.galvidex.pingerrestrequest.team.members.model

import com.squareup.moshi.Json

/**
 * Team member.
 *
 * @property accountId accountId
 * @property userId user id
 * @property firstName first name
 * @property lastName last name
 * @property assignedPhone assigned phone
 * @property registeredPhone registered phone
 * @property dateGranted date granted
 * @property loggedIn logged-in state of the team member
 * @property isOwner if true, current team member is owner of the team
 */
data class TeamMemberObject(
    @Json(name = "accountId") val accountId: String,
    @Json(name = "userId") val userId: String?,
    @Json(name = "firstName") val firstName: String,
    @Json(name = "lastName") val lastName: String,
    @Json(name = "assignedPhone") val assignedPhone: String?,
    @Json(name = "registeredPhone") val registeredPhone: String?,
    @Json(name = "dateGranted") val dateGranted: String,
    @Json(name = "loggedIn") val loggedIn: Int?,
    @Json(name = "isOwner") val isOwner: Boolean? = false
)
