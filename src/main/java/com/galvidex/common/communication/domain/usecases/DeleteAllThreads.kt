/*
 * Injectable holder of the conversation item DAO, the thread DAO and a request provider; having no
 * body, it defines no behaviour of its own.
 */
package com.galvidex.common.communication.domain.usecases

import com.galvidex.pingerrestrequest.PRRRequestProvider
import communications.ConversationItemDao
import communications.ConversationThreadDao
import javax.inject.Inject

class DeleteAllThreads @Inject constructor(
    private val communicationsRepository: ConversationItemDao,
    private val conversationThreadRepository: ConversationThreadDao,
    private val prrRequestProvider: PRRRequestProvider,
)
