package com.galvidex.textfree.call.util.helpers

import app.conversation2.MessageType2

/**
 * Both lookups return nullable results. Callers must handle null, which means there is no
 * attribution to show.
 */
interface AttributionInfoProvider {

    /**
     * Maps the attribution type we receive from the API into localized string that is ready to be presented
     * @param messageType the type received from the endpoint, e.g Messages
     * @param attributionSource whether the info is requested for the inbox or a conversation
     * @return the attribution data that should be presented
     */
    fun getInfoForType(messageType: Int, attributionSource: AttributionSource): AttributionInfo?

        /**
         * Attempts to extract type of attribution needed for a given message
         * @param messageType the local message type
         * @param attributionSource where the info will be presented. inbox or a conversation
         * @return the attribution data that should be presented
         */
        fun getInfoForMessage(messageType: MessageType2, attributionSource: AttributionSource): AttributionInfo?

}
