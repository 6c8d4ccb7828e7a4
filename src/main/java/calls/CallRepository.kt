package calls

/**
 * Source of the account's call settings on the server.
 */
interface CallRepository {
    /**
     * Asks the server for the current call redirect state; the answer arrives as a request
     * completion.
     */
    suspend fun triggerCallRedirect()
}
