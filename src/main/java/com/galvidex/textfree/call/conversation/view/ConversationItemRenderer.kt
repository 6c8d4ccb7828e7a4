package com.galvidex.textfree.call.conversation.view

import androidx.compose.runtime.Composable
import app.conversation.model.ConversationListItem
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel

/**
 * Renders the items of a conversation.
 */
interface ConversationItemRenderer {

    /** Render a conversation item */
    @Composable
    fun render(item: ConversationListItem, index: Int, allItems: List<ConversationListItem>, showTimestamps: Boolean)

    /** Bind the view model to the renderer */
    fun bindViewModel(viewModel: ConversationViewModel)

    /** Disposes of the renderer */
    fun dispose()
}
