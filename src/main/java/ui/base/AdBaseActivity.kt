/*
 * Base activity that creates an AdController in onCreate and forwards each lifecycle callback and
 * configuration change to it. Subclasses override the three open flags to choose banner or
 * interstitial ads and whether ads reload. The two ad-type flags are read once when the controller
 * is created; the interstitial and reload flags are sent again in every onStart. While an ad is
 * showing, back presses are swallowed.
 */
package ui.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.ViewGroup
import app.customtabs.AdController
import app.resources.ResourceIds
import com.galvidex.textfree.call.activities.base.TFActivity

abstract class AdBaseActivity : TFActivity(), AdController.AdListener {

    /**
     * Assigned only in onCreate, so any member that touches it before super.onCreate has run
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var adController: AdController

    /** True if the Activity needs an interstitial ad.  */
    protected open val isInterstitialAd: Boolean
        get() = false

    /** True if the Activity needs an banner ad.  */
    protected open val isBannerAd: Boolean
        get() = false

    /**
     * True if ads should automatically reload.
     */
    protected open val isAdReloadEnabled: Boolean
        get() = true

    protected val isAdShowing: Boolean
        get() = adController.isAdShowing()

    /**
     * Sets the ad display mode.
     */
    protected fun setAdMode(mode: Int) {
        adController.setAdMode(mode)
    }

    protected fun hideAds() {
        adController.setAdsVisible(false)
    }

    protected fun showAds() {
        adController.setAdsVisible(true)
    }

    override fun getAdContainer(): ViewGroup? {
        return findViewById(ResourceIds.ad_view_below)
    }

    override fun onBackPressed() {
        // While an ad is on screen, back is consumed without finishing the activity.
        if (!adController.isAdShowing()) {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adController.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adController = AdController.createAdController(isBannerAd, isInterstitialAd, this, this)
    }

    override fun onDestroy() {
        // The controller is torn down before the activity's own onDestroy runs.
        adController.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        adController.onPause()
    }

    override fun onResume() {
        super.onResume()
        adController.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Settings are pushed before onStart, so flag overrides whose value changes between starts
        // take effect on the next start.
        adController.updateAdSettings(isInterstitialAd, isAdReloadEnabled)
        adController.onStart()
    }

    override fun onStop() {
        super.onStop()
        adController.onStop()
    }
}
