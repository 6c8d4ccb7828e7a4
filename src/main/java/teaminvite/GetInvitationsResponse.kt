/*
 * Wraps a GetInvitationsResult as a response by handing it to the DataError base.
 */
package teaminvite

import app.network.error.DataError
import com.galvidex.pingerrestrequest.team.invite.model.GetInvitationsResult

class GetInvitationsResponse(
    result: GetInvitationsResult
) : DataError(result)
