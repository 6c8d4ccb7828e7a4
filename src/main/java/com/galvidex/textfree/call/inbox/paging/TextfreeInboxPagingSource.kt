/*
 * Extends InboxPagingSource with a coroutine that watches native ad change events and invalidates
 * the source when one arrives. Every constructor dependency except the ad listener goes straight
 * to the base class. The same dispatcher is given to the base class and also runs the ad-watching
 * job. That job starts as soon as an instance is built, and cancelListening stops it after the
 * base class stops its own listening.
 */
package com.galvidex.textfree.call.inbox.paging

import account.api.AccountRepository
import com.galvidex.textfree.call.bsms.BsmsChangeListener
import com.galvidex.textfree.call.communications.CommunicationItemsChangeListener
import com.galvidex.textfree.call.contacts.ContactBlockStatusChangeListener
import com.galvidex.textfree.call.contacts.ContactChangesListener
import com.galvidex.textfree.call.conversation.ConversationThreadChangeListener
import com.galvidex.textfree.call.inbox.NativeAdChangeEvent
import com.galvidex.textfree.call.inbox.NativeAdChangesListener
import com.galvidex.textfree.call.inbox.usecases.LoadAllInboxItemsUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.launch
import qualifier.ConnectionQualifier
import javax.inject.Inject

class TextfreeInboxPagingSource @Inject constructor(
    loadAllInboxItemsUseCase: LoadAllInboxItemsUseCase,
    contactChangesListener: ContactChangesListener,
    blockedStatusListener: ContactBlockStatusChangeListener,
    bsmsChangeListener: BsmsChangeListener,
    communicationItemsChangeListener: CommunicationItemsChangeListener,
    conversationThreadChangeListener: ConversationThreadChangeListener,
    accountRepository: AccountRepository,
    private val nativeAdChangesListener: NativeAdChangesListener,
    @ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher
) : InboxPagingSource(
    loadAllInboxItemsUseCase,
    contactChangesListener,
    blockedStatusListener,
    bsmsChangeListener,
    communicationItemsChangeListener,
    conversationThreadChangeListener,
    accountRepository,
    coroutineDispatcher
) {

    // Invalidates the paging source on every native ad change except a loaded ad
    private val listeningJob: Job = CoroutineScope(coroutineDispatcher).launch {
        // The new scope has its own job and no lifecycle owner, so collection continues until the
        // job is cancelled or the flow ends.
        nativeAdChangesListener.eventFlow
            .filterNot { it.value == NativeAdChangeEvent.NativeAdLoadedEvent }
            .collect {
                it.consume {
                    // Ad listeners are unregistered before invalidate() is called in the same
                    // consume block.
                    nativeAdChangesListener.unregisterListeners()
                    invalidate()
                }
            }
    }

    override fun cancelListening() {
        // Base listeners stop first; without cancelling listeningJob the ad collection would keep
        // running and could still invalidate this source.
        super.cancelListening()
        listeningJob.cancel()
    }
}
