/*
 * Holds the local communication items repository and the coroutine dispatcher provider, both
 * supplied through the injected constructor, for finding a video's local path by id.
 */
package com.galvidex.textfree.call.conversation.mediaviewer.domain

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.textfree.call.conversation.data.repository.LocalCommunicationItemsRepository
import javax.inject.Inject

class GetVideoLatestLocalPathForId @Inject constructor(
    private val communicationItemsRepository: LocalCommunicationItemsRepository,
    private val dispatcherProvider: CoroutineDispatcherProvider
)
