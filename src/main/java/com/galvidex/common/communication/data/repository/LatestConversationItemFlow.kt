/*
 * Adapts a nullable entity flow into a flow of communication items without flow operators. Every
 * collect call collects the source through a fresh collector, which converts each value with the
 * repository's converter.
 */
package com.galvidex.common.communication.data.repository

import app.broadcast.ConversationItemEntity
import app.conversation2.CommunicationItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps each stored conversation item of the source flow to a communication item.
class LatestConversationItemFlow(
    private val source: Flow<ConversationItemEntity?>,
    private val repo: LocalCommunicationsRepo
) : Flow<CommunicationItem?> {

    override suspend fun collect(collector: FlowCollector<CommunicationItem?>) {
        source.collect(LatestConversationItemCollector(collector, repo))
    }

    class LatestConversationItemCollector(
        private val collector: FlowCollector<CommunicationItem?>,
        private val repo: LocalCommunicationsRepo
    ) : FlowCollector<ConversationItemEntity?> {
        override suspend fun emit(value: ConversationItemEntity?) {
            // Null passes through as null without touching the converter, so exactly one value is
            // emitted per source emission.
            collector.emit(value?.let { repo.communicationItemConverter.toCommunicationItem(it) })
        }
    }
}
