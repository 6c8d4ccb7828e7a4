/*
 * Maps a menu option picked on a conversation item to calls on the view model. Options take one of
 * two routes: sendCommand emits a ConversationEffect, used for links, email, clipboard,
 * forwarding, saving and a few others, while onIntent feeds a ConversationViewEvent.UserAction
 * back through the view model's event handling, used for calling, messaging, copying media and
 * deleting. CopyMedia and DeleteVoicemail use both routes, with the effect always sent before the
 * intent.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationEffect
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import com.galvidex.textfree.call.conversation.view.ConversationItemMenuFactory.ItemMenuOption
import conversation.ConversationViewEvent

class SelectMenuOptionAction(private val selectedOption: ItemMenuOption, private val viewModel: ConversationViewModel) : SuspendTask {
    override suspend fun execute() {
        when (selectedOption) {
            is ItemMenuOption.OpenLink -> {
                viewModel.sendCommand(ConversationEffect.OpenLink(selectedOption.url))
            }
            is ItemMenuOption.OpenAddress -> {
                // Addresses reuse the OpenLink effect with the option's addressUrl, so they are
                // opened the same way as plain links.
                viewModel.sendCommand(ConversationEffect.OpenLink(selectedOption.addressUrl))
            }
            is ItemMenuOption.SendEmail -> {
                viewModel.sendCommand(ConversationEffect.SendEmail(selectedOption.emailUrl))
            }
            is ItemMenuOption.CallNumber -> {
                // The spam-risk flag travels with the number, so the call handling can treat
                // flagged numbers differently.
                viewModel.onIntent(
                    ConversationViewEvent.UserAction.CallPhoneNumber(
                        selectedOption.phoneNumber,
                        selectedOption.isSpamRisk
                    )
                )
            }
            is ItemMenuOption.SendMessage -> {
                viewModel.onIntent(ConversationViewEvent.UserAction.MessagePhoneNumber(selectedOption.phoneNumber))
            }
            is ItemMenuOption.CopyMessage -> {
                viewModel.sendCommand(ConversationEffect.CopyToClipboard(selectedOption.contentToCopy))
            }
            is ItemMenuOption.CopyMedia -> {
                // The clipboard effect here carries null content; the media itself is passed only
                // through the CopyMedia intent that follows.
                viewModel.sendCommand(ConversationEffect.CopyToClipboard(null))
                viewModel.onIntent(ConversationViewEvent.UserAction.CopyMedia(selectedOption.mediaUrl))
            }
            is ItemMenuOption.ForwardMessage -> {
                viewModel.sendCommand(ConversationEffect.ForwardMessage(selectedOption.message, selectedOption.mediaUrl))
            }
            is ItemMenuOption.ForwardMedia -> {
                // Forwarding a message and forwarding media build the same effect from the
                // option's message and mediaUrl.
                viewModel.sendCommand(ConversationEffect.ForwardMessage(selectedOption.message, selectedOption.mediaUrl))
            }
            is ItemMenuOption.Delete -> {
                viewModel.onIntent(ConversationViewEvent.UserAction.DeleteConversationItem(selectedOption.itemId))
            }
            is ItemMenuOption.DeleteMedia -> {
                // Deleting media sends the same delete intent as a plain item delete, keyed only
                // by itemId.
                viewModel.onIntent(ConversationViewEvent.UserAction.DeleteConversationItem(selectedOption.itemId))
            }
            is ItemMenuOption.DeleteVoicemail -> {
                // Playback is stopped only when the voicemail has a media URL; the delete intent
                // is sent in either case, after the stop effect.
                selectedOption.mediaUrl?.let { viewModel.sendCommand(ConversationEffect.StopPlayingVoicemail(it)) }
                viewModel.onIntent(ConversationViewEvent.UserAction.DeleteConversationItem(selectedOption.itemId))
            }
            is ItemMenuOption.SaveMedia -> {
                viewModel.sendCommand(ConversationEffect.SaveMedia(selectedOption.mediaUrl))
            }
            // AddNewContact and AddToExisting are matched without `is`, so each is a single object
            // and carries no data; they map to the Dismissed and ReloadConversation effects
            // respectively.
            ItemMenuOption.AddNewContact -> {
                viewModel.sendCommand(ConversationEffect.Dismissed)
            }
            ItemMenuOption.AddToExisting -> {
                viewModel.sendCommand(ConversationEffect.ReloadConversation)
            }
        }
    }
}
