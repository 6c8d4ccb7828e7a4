/*
 * Republishes favorite and unfavorite messages (codes 3032 and 3033) as a replayed flow of
 * FavoriteAction that carries the message's string payload. It registers for both codes at
 * construction.
 */
package com.galvidex.textfree.call.contacts

import android.os.Message
import com.galvidex.base.util.ConsumableValue
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import javax.inject.Inject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class ContactFavoriteStatusChangeListener @Inject constructor(
    private val requestService: RequestService
) : RequestCompletionListener {

    /**
     * Replay 1 with DROP_OLDEST keeps only the latest favorite change for new collectors.
     */
    private val _favoriteStatus = MutableSharedFlow<ConsumableValue<FavoriteAction>>(
        replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * Flow of favorite status changes of contacts
     */
    val favoriteStatus: Flow<ConsumableValue<FavoriteAction>> = _favoriteStatus

    init {
        requestService.registerListener(3032, this)
        requestService.registerListener(3033, this)
    }

    override fun onRequestCompleted(request: Request?, message: Message?) {
        if (message != null) {
            // obj must be a String or null, because the cast throws for any other type.
            // LegacyContactFavoritingChangeEmitter sets it to a non-empty phone number or leaves
            // it as obtained.
            val action = when (message.what) {
                3032 -> {
                    FavoriteAction.Favorited(message.obj as String?)
                }
                3033 -> {
                    FavoriteAction.Unfavorited(message.obj as String?)
                }
                else -> null
            }
            if (action != null) {
                _favoriteStatus.tryEmit(ConsumableValue(action))
            }
        }
    }


}
