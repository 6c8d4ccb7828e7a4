/*
 * One-off list commands: scroll to bottom, with or without delay, reset, or show the menu.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel

sealed class ListCommand {
    data class ScrollToBottom(val withDelay: Boolean) : ListCommand()
    object ResetListCommand : ListCommand()
    object ShowMenu : ListCommand()
}
