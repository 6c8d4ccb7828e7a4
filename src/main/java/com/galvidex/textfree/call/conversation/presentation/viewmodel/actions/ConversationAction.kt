/*
 * Declares a conversation-specific subtype of SuspendTask that adds no members of its own.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask

interface ConversationAction : SuspendTask
