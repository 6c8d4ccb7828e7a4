/*
 * Narrows ViewStateMapper to the new-message state, where a suspending reduce maps the current
 * state to the next one.
 */
package com.galvidex.textfree.call.messaging.viewmodel

import com.galvidex.base.mvi.ViewStateMapper

internal interface NewMessageReducer : ViewStateMapper<NewMessageViewState> {

    override suspend fun reduce(viewState: NewMessageViewState): NewMessageViewState
}
