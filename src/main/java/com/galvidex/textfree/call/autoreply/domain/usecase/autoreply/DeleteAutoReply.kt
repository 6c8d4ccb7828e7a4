package com.galvidex.textfree.call.autoreply.domain.usecase.autoreply

import javax.inject.Inject
import obritra.ObriTraUpdater
import obritra.UpdateStatus

/**
 * Deletes one auto reply on the server, by its id.
 */
class DeleteAutoReply @Inject constructor(
    private val obriTraUpdater: ObriTraUpdater,
) {
    suspend fun deleteAutoReply(autoReplyId: String): UpdateStatus =
        obriTraUpdater.updateObriTra(listOf(autoReplyId))
}
