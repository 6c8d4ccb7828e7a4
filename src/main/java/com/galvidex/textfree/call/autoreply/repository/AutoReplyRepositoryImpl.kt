package com.galvidex.textfree.call.autoreply.repository

import autoreplyparams.DeleteObriTraParams
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.request.RequestResult
import javax.inject.Inject
import obritra.ObriTraUpdater
import obritra.UpdateStatus

/**
 * Sends the auto reply changes to the server: the listed auto replies are deleted there.
 */
class AutoReplyRepositoryImpl @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider
) : ObriTraUpdater {

    /**
     * A request that could not reach the server (error code -2) is an IOError; any other failure
     * is an Error.
     */
    override suspend fun updateObriTra(obriTraIds: List<String>): UpdateStatus =
        when (val result = prrRequestProvider.executeRequest("delete_auto_replies", DeleteObriTraParams(obriTraIds))) {
            is RequestResult.SuccessResult -> UpdateStatus.Success
            is RequestResult.ErrorResult -> if (result.error.code == -2) UpdateStatus.IOError else UpdateStatus.Error
            else -> UpdateStatus.Error
        }
}
