package teaminvite

import app.network.error.DataError
import com.galvidex.pingerrestrequest.team.invite.model.InvitationResult

/**
 * Wraps the result of an invitation action (accept, decline, revoke, invite); all behaviour comes
 * from DataError.
 */
class InvitationResponse(
    result: InvitationResult
) : DataError(result)
