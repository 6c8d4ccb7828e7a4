package com.galvidex.textfree.call.activities

import app.ads2.AdsController
import com.galvidex.textfree.call.activities.base.BaseInboxActivity

class InboxActivity : BaseInboxActivity() {

    /**
     * The tablet layout is used when ads are available and the screen is at least 7 inches.
     */
    override fun isTabletLayout() = AdsController.isAdsAvailable() && screenUtils.getScreenDiagonalInches(this) >= 7.0

    companion object {
    }
}
