/*
 * Maps a stored thread entity to the domain Thread, copying each field across one to one.
 */
package com.galvidex.textfree.call.inbox.converters

import toothpick.InjectConstructor
import up.Thread
import wj.ThreadEntity

@InjectConstructor
class NewThreadConverter {
    fun toThread(entity: ThreadEntity): Thread = this.let {
        // A null unread count becomes 0, so every Thread has a count. All other fields are copied
        // unchanged.
        Thread(
            id = entity.id,
            contactIdentifier = entity.phoneNumber,
            name = entity.name,
            photoUrl = entity.photoUrl,
            lastMessage = entity.lastMessage,
            lastTimeStamp = entity.date,
            unreadCount = entity.unreadCount ?: 0,
            isBlocked = entity.isBlocked
        )
    }
}
