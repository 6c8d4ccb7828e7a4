package callmetadata

import incoming.IncomingCallMetadata

/**
 * Keeps what is known about the last incoming calls (caller name, spam flag), by call id.
 */
interface IncomingCallMetadataRepo {

    /**
     * The metadata of the call with [callId], or null when none is stored.
     */
    suspend fun get(callId: String): IncomingCallMetadata?

    /**
     * Stores [incomingCallMetadata], replacing what was stored for its call id.
     */
    suspend fun addOrReplace(incomingCallMetadata: IncomingCallMetadata)
}
