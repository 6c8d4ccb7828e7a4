package com.galvidex.textfree.call.inbox.view.state

import app.inbox2.NativeAdInboxUIModel as NativeAdInboxUiModel
import ad.model.AdInfo
import inbox.NativeAdInboxItem
import javax.inject.Inject

class NativeAdUIModelProvider @Inject constructor() {

    fun createUiModel(nativeAdInboxItem: NativeAdInboxItem): NativeAdInboxUiModel {
        // The cast throws if nativeInaAd is null or not an AdInfo. The same ad is also passed on
        // whole as nativeAd. The ad keeps its icon in placementId, its button label in url and its
        // sponsored label in adUnitId.
        val inaAdWrapper = nativeAdInboxItem.nativeInaAd as AdInfo
        return NativeAdInboxUiModel(
            imageUrl = inaAdWrapper.placementId,
            title = inaAdWrapper.name.orEmpty(),
            description = inaAdWrapper.description.orEmpty(),
            buttonLabel = inaAdWrapper.url.orEmpty(),
            sponsorLabel = inaAdWrapper.adUnitId.orEmpty(),
            nativeAd = inaAdWrapper
        )
    }
}
