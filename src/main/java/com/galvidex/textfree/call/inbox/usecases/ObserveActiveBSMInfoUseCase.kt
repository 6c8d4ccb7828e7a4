/*
 * Exposes ConversationInfoDao.observeAll as it is, with no filtering applied here.
 */
package com.galvidex.textfree.call.inbox.usecases

import data.dao.ConversationInfoDao
import javax.inject.Inject

class ObserveActiveBSMInfoUseCase @Inject constructor(
    private val bsmInfoRepository: ConversationInfoDao,
) {
    fun observeActiveBsmInfo() = bsmInfoRepository.observeAll()
}
