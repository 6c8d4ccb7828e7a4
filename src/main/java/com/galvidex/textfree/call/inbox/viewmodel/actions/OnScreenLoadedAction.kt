package com.galvidex.textfree.call.inbox.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.inbox.viewmodel.InboxIntent
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewModel
import com.galvidex.textfree.call.voice.managers.VoiceManager
import communications.AccountDao
import data.dao.MessageDao
import kotlinx.coroutines.flow.combine

/**
 * Runs once the inbox screen is shown: keeps the unread count up to date (unread conversations of
 * every account plus unread brand messages) and notes whether a call is going on, which hides the
 * info bars.
 */
internal class OnScreenLoadedAction(
    private val viewModel: InboxViewModel,
    private val accountCommunicationsMetadataRepository: AccountDao,
    private val bsmMessageDao: MessageDao,
    private val voiceManager: VoiceManager
) : SuspendTask {

    override suspend fun execute() {
        viewModel.reduceState { it.copy(isActiveCall = voiceManager.activeCall != null) }
        val unreadCount = combine(
            accountCommunicationsMetadataRepository.observeUnreadCount(),
            bsmMessageDao.observeCount()
        ) { unreadConversations, unreadBsmMessages -> unreadConversations + (unreadBsmMessages ?: 0) }
        viewModel.observeFlow(unreadCount, "inbox_unread_count") { count ->
            InboxIntent.UpdateUnreadCountIntent(count)
        }
    }
}
