/*
 * Carries an AccountStatusResult inside a RequestError subclass.
 */
package app.accountstatus

import app.network.error.RequestError
import com.galvidex.pingerrestrequest.account.status.model.AccountStatusResult

class AccountStatusState(val status: AccountStatusResult) : RequestError()
