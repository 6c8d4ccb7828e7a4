package com.galvidex.pingerrestrequest.team.members.model

import com.squareup.moshi.Json

/**
 * Root object holding the list of team members.
 *
 * @property teamMemberObjects List of team members
 */
data class TeamMembersListObject(
    @Json(name = "teamMembers") val teamMemberObjects: List<TeamMemberObject>
)
