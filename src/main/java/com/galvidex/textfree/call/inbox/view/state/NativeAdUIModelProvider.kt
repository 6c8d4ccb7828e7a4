package com.galvidex.textfree.call.inbox.view.state

import app.inbox2.NativeAdInboxUIModel as NativeAdInboxUiModel
import com.galvidex.misadex.integration.INativeInaAd
import inbox.NativeAdInboxItem
import javax.inject.Inject

class NativeAdUIModelProvider @Inject constructor() {

    fun createUiModel(nativeAdInboxItem: NativeAdInboxItem): NativeAdInboxUiModel {
        // The cast throws if nativeInaAd is null or not an INativeInaAd. The same wrapper is also
        // passed on whole as inaAdInfo.
        val inaAdWrapper = nativeAdInboxItem.nativeInaAd as INativeInaAd
        return NativeAdInboxUiModel(
            placementId = inaAdWrapper.placementId,
            sponsor = inaAdWrapper.name,
            sponsorDescription = inaAdWrapper.description,
            callToAction = inaAdWrapper.buttonLabel,
            sponsoredLabel = inaAdWrapper.sponsoredLabel,
            inaAdInfo = inaAdWrapper
        )
    }
}
