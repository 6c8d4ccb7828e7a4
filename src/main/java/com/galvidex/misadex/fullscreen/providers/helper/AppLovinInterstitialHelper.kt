/*
 * Builds a listener hub around an AppLovin interstitial dialog. The init block registers the
 * helper as the dialog's load, display and click listener, and each callback forwards to the
 * matching stored listener when one is set. A received ad that finds no load listener is kept as
 * pending, and in single instance mode setListeners hands it to the new load listener on the main
 * thread 100 ms later. Listener fields change under the companion's lock only in single instance
 * mode, and create2 always builds the other mode.
 */
package com.galvidex.misadex.fullscreen.providers.helper

import android.app.Activity
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinSdk
import misadex.support.ThreadUtils2
import com.galvidex.misadex.managers.AdManager

/**
 * Wraps an [AppLovinInterstitialAdDialog] and forwards its load, display and click events
 * to the listeners that are currently set.
 *
 * In single instance mode the listeners are changed under a shared lock.
 */
class AppLovinInterstitialHelper(
        private val isSingleInstance: Boolean,
        private val appLovinInterstitialAdDialog: AppLovinInterstitialAdDialog
): AppLovinAdLoadListener,
        AppLovinAdDisplayListener,
        AppLovinAdClickListener {

    //If single instance, those indicates if it was loaded already
    private var isLoaded = false
    /**
     * These fields are null until setListeners runs and again after clearListeners; a display,
     * click or failure callback arriving while its listener is null is dropped.
     */
    private var adLoadListener: AppLovinAdLoadListener? = null
    private var adDisplayListener: AppLovinAdDisplayListener? = null
    private var adClickListener: AppLovinAdClickListener? = null
    /**
     * hasPendingAd and pendingAd are set together in adReceived and cleared together once the ad
     * is handed on.
     */
    private var hasPendingAd = false
    private var pendingAd: AppLovinAd? = null

    init {
        appLovinInterstitialAdDialog.setAdLoadListener(this)
        appLovinInterstitialAdDialog.setAdDisplayListener(this)
        appLovinInterstitialAdDialog.setAdClickListener(this)
    }

    override fun adClicked(ad: AppLovinAd) {
        adClickListener?.adClicked(ad)
    }

    override fun adDisplayed(ad: AppLovinAd) {
        adDisplayListener?.adDisplayed(ad)
    }

    override fun adHidden(ad: AppLovinAd) {
        adDisplayListener?.adHidden(ad)
    }

    override fun adReceived(ad: AppLovinAd) {
        // With no load listener set, the ad is stored as pending
        adLoadListener?.adReceived(ad) ?: run {
            hasPendingAd = true
            pendingAd = ad
        }
    }

    fun setListeners(adLoadListener: AppLovinAdLoadListener, adDisplayListener: AppLovinAdDisplayListener, adClickListener: AppLovinAdClickListener) {
        if(isSingleInstance) {
            synchronized(lock) {
                // Assignment and redelivery happen only while isLoaded is true, and clearListeners
                // sets it back to false.
                if(isLoaded) {
                    this.adLoadListener = adLoadListener
                    this.adDisplayListener = adDisplayListener
                    this.adClickListener = adClickListener

                    if (hasPendingAd) {
                        //redeliver the ad
                        pendingAd?.let {
                            // The captured parameter is used rather than the field, so a
                            // clearListeners call within the 100 ms delay does not stop the
                            // delivery.
                            ThreadUtils2.postToMainDelayed({
                                adLoadListener.adReceived(it)
                            }, 100)
                        }
                        // The pending state is cleared even when pendingAd was null and nothing
                        // was posted.
                        hasPendingAd = false
                        pendingAd = null
                    }
                }
            }
        }
        //Always ready...
        else {
            this.adLoadListener = adLoadListener
            this.adDisplayListener = adDisplayListener
            this.adClickListener = adClickListener
        }
    }

    fun clearListeners() {
        if(isSingleInstance) {
            synchronized(lock) {
                adLoadListener = null
                adDisplayListener = null
                adClickListener = null

                isLoaded = false
            }
        } else {
            adLoadListener = null
            adDisplayListener = null
            adClickListener = null
        }
    }

    override fun failedToReceiveAd(errorCode: Int) {
        adLoadListener?.failedToReceiveAd(errorCode)
    }

    fun getDialog() = appLovinInterstitialAdDialog

    companion object Factory2 {

        private fun createDialog(activity: Activity): AppLovinInterstitialAdDialog {
            // The SDK instance comes from the configured application context, while the dialog is
            // tied to the given activity.
            return AppLovinInterstitialAd.create(AppLovinSdk.getInstance(AdManager.getConfig().context.applicationContext), activity)
        }

        /**
         * One lock object for the whole class, so single instance helpers change listeners one at
         * a time across all instances.
         */
        private val lock = Any()

        fun create2(activity: Activity): AppLovinInterstitialHelper {
            return AppLovinInterstitialHelper(false, createDialog(activity))
        }
    }
}
