/*
 * Wraps an AppLovin banner or MREC view that registers itself as its own load, click and display
 * listener and forwards each callback to listeners its owner sets later. An ad that arrives before
 * a load listener is set is held and handed over on the next effective setListeners call, posted
 * to the main thread after 100 ms. Single-instance views change listeners under a lock shared by
 * every instance of the class, while views from Factory.create skip the lock.
 */
package com.galvidex.misadex.fetcher.implementors.common.helper

import android.content.Context
import android.view.Gravity
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import misadex.support.ThreadUtils2

internal class AppLovinCustomAdView(
    private val isSingleInstance: Boolean, placementId: String?, isBanner: Boolean, context: Context
) : AppLovinAdView(
    if (isBanner) AppLovinAdSize.BANNER else AppLovinAdSize.MREC,
    placementId,
    context
), AppLovinAdLoadListener, AppLovinAdClickListener, AppLovinAdDisplayListener {

    private var isActive = false
    private var adLoadListener: AppLovinAdLoadListener? = null
    private var adClickListener: AppLovinAdClickListener? = null
    private var adDisplayListener: AppLovinAdDisplayListener? = null

    /**
     * Holds only the latest ad received without a load listener, so a newer one replaces it.
     */
    private var pendingAd: AppLovinAd? = null
    private var adPendingDisplay = false

    init {
        setGravity(Gravity.CENTER)
        setAdLoadListener(this)
        setAdClickListener(this)
        setAdDisplayListener(this)
    }

    companion object Factory {

        // Guards listener state for single-instance views.
        private val lock = Any()

        fun create(placementId: String, isBanner: Boolean, context: Context): AppLovinCustomAdView {
            return AppLovinCustomAdView(false, placementId, isBanner, context)
        }
    }

    override fun adClicked(ad: AppLovinAd) {
        adClickListener?.adClicked(ad)
    }

    override fun adDisplayed(ad: AppLovinAd) {
        adDisplayListener?.adDisplayed(ad)
    }

    override fun adHidden(ad: AppLovinAd?) {
        adDisplayListener?.adHidden(ad)
    }

    override fun adReceived(ad: AppLovinAd) {
        // adReceived returns Unit, so the elvis branch runs only when no load listener is set.
        adLoadListener?.adReceived(ad) ?: run {
            adPendingDisplay = true
            pendingAd = ad
        }
    }

    override fun failedToReceiveAd(errorCode: Int) {
        adLoadListener?.failedToReceiveAd(errorCode)
    }

    fun setListeners(
        adLoadListener: AppLovinAdLoadListener, adClickListener: AppLovinAdClickListener, adDisplayListener: AppLovinAdDisplayListener
    ) {
        if (isSingleInstance) {
            synchronized(lock) {
                // Listeners are assigned only while isActive is true. Otherwise the call changes
                // nothing and any held ad stays pending.
                if (isActive) {
                    this.adLoadListener = adLoadListener
                    this.adClickListener = adClickListener
                    this.adDisplayListener = adDisplayListener
                    if (adPendingDisplay) {
                        pendingAd?.let {
                            // The lambda calls the captured parameter, not the field, so a
                            // clearListeners call within the 100 ms delay still lets the held ad
                            // reach this listener.
                            ThreadUtils2.postToMainDelayed({ adLoadListener.adReceived(it) }, 100)
                        }
                        adPendingDisplay = false
                        pendingAd = null
                    }
                }
            }
        } else {
            this.adLoadListener = adLoadListener
            this.adClickListener = adClickListener
            this.adDisplayListener = adDisplayListener
            if (adPendingDisplay) {
                pendingAd?.let {
                    ThreadUtils2.postToMainDelayed({ adLoadListener.adReceived(it) }, 100)
                }
                adPendingDisplay = false
                pendingAd = null
            }
        }
    }

    fun clearListeners() {
        if (isSingleInstance) {
            synchronized(lock) {
                adLoadListener = null
                adClickListener = null
                adDisplayListener = null
                // After this, a single-instance view ignores setListeners until isActive is true
                // again.
                isActive = false
            }
        } else {
            adLoadListener = null
            adClickListener = null
            adDisplayListener = null
        }
    }
}
