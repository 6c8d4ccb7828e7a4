/*
 * Builds and sends a favorite-change message with code 3032 for favorite or 3033 for unfavorite,
 * the codes that ContactFavoriteStatusChangeListener registers for.
 */
package com.galvidex.textfree.call.contacts

import android.os.Message
import com.galvidex.common.messaging.MessageProvider
import com.galvidex.common.messaging.RequestService
import javax.inject.Inject

class LegacyContactFavoritingChangeEmitter @Inject constructor(
    private val requestService: RequestService,
    private val messageProvider: MessageProvider
) {
    fun emitFavoriteChange(isFavorite: Boolean, phoneNumberE164: String) {
        val message: Message = messageProvider.obtainMessage()
        // An empty number leaves obj as obtainMessage returned it, so no empty string is stored.
        if (phoneNumberE164.isNotEmpty()) {
            message.obj = phoneNumberE164
        }
        if (isFavorite) {
            message.what = 3032
        } else {
            message.what = 3033
        }

        requestService.sendMessage(message)
    }
}
