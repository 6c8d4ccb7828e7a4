package app.account.deactivate

import app.network.error.RequestError
import com.galvidex.pingerrestrequest.account.deactivateaccount.model.DeactivateAccountResult

/**
 * Carries the parsed result of a successful deactivate account request.
 */
class DeactivateAccountState(val data: DeactivateAccountResult) : RequestError()
