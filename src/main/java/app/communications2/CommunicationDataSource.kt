/*
 * Contract for loading verification code communications by ID, returned inside a Result.
 */
package app.communications2

import items.VerificationCodeCommunicationItem
import app.result.Result

interface CommunicationDataSource {
    suspend fun fetchCommunications(communicationIds: List<String>): Result<List<VerificationCodeCommunicationItem>>
}
