/*
 * Declares one suspending call returning a PostTempLoginTokenResult, wrapped in Result, for a
 * context string.
 */
package auth.token

import app.result.Result
import com.galvidex.pingerrestrequest.session.model.PostTempLoginTokenResult

interface TempLoginTokenSource {
    suspend fun requestTempLoginToken(context: String): Result<PostTempLoginTokenResult>
}
