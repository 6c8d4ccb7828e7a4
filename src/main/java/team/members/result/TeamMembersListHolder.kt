package team.members.result

import app.network.error.RequestError
import com.galvidex.pingerrestrequest.team.members.model.TeamMembersListObject

/**
 * Carries the parsed team member list of a successful team members request.
 */
internal class TeamMembersListHolder(val data: TeamMembersListObject) : RequestError()
