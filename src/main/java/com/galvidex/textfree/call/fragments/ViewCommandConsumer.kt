/*
 * Adapts a two-argument event callback for the fragment: only the second argument, the view event
 * itself, reaches handleViewCommand, and the Event wrapper goes unused.
 */
package com.galvidex.textfree.call.fragments

import com.galvidex.base.util.Event
import com.galvidex.textfree.call.conversation.presentation.contentcreation.ContentCreationViewModel

class ViewCommandConsumer(
    private val fragment: ContentCreationFragment,
) : Function2<Event<ContentCreationViewModel.ViewEvent>, ContentCreationViewModel.ViewEvent, kotlin.Unit> {
    override fun invoke(
        event: Event<ContentCreationViewModel.ViewEvent>,
        command: ContentCreationViewModel.ViewEvent,
    ) {
        fragment.handleViewCommand(command)
    }
}
