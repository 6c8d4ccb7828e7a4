/*
 * Declares one suspending call that fetches a token string for a context.
 */
package auth.token

import com.galvidex.base.util.OperationResult

interface ContextTokenFetcher {
    suspend fun fetchToken(context: String): OperationResult<String>
}
