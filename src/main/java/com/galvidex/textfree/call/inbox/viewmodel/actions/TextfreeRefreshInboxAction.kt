/*
 * Runs the parent's network-checked inbox refresh, then deletes all stored records through the
 * opportunity DAO.
 */
package com.galvidex.textfree.call.inbox.viewmodel.actions

import app.messaging2.CommunicationsRefresher
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewModel
import com.galvidex.utilities.network.NetworkUtils
import data.dao.OpportunityDao

internal class TextfreeRefreshInboxAction(
    communicationsAPI: CommunicationsRefresher,
    networkUtils: NetworkUtils,
    requestService: RequestService,
    viewModel: InboxViewModel,
    private val nativeAdRepository: OpportunityDao
) : RefreshInboxAction(communicationsAPI, networkUtils, requestService, viewModel) {

    override suspend fun execute() {
        super.execute()
        // Runs after either branch of the parent, refresh or error report, so the records are
        // cleared even when offline unless the parent throws.
        nativeAdRepository.deleteAll()
    }
}
