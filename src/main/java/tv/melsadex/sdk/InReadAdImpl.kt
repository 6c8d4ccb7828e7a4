/*
 * Builds and runs an in-read video ad on top of MelsadexAd. The init block picks the
 * call-to-action, ad-choices, close-button, title and sponsored components out of the inherited
 * asset list, then computes the first AdRatio from the player's creative ratio. When the creative
 * ratio changes, onCreativeRatioUpdate rebuilds the AdRatio and tells the base listener and then
 * any AdRatioChangeListener. Fullscreen, slot size, integration type and fullscreen control calls
 * are passed on to the shared AdCore. Instances come only from createAd, which lets
 * MelsadexAd.load parse the ad and then calls the private constructor through AdFactory.
 */
package tv.melsadex.sdk

import android.content.Context
import com.squareup.moshi.Moshi
import java.util.UUID
import kotlin.math.roundToInt
import logging.Loggers
import tv.melsadex.sdk.core.AdCore
import tv.melsadex.sdk.core.MelsadexAd
import tv.melsadex.sdk.core.components.AdChoicesComponent
import tv.melsadex.sdk.core.components.CloseButtonComponent
import tv.melsadex.sdk.core.components.TextComponent
import tv.melsadex.sdk.core.components.player.PlayerComponent
import tv.melsadex.sdk.core.model.Ad
import tv.melsadex.sdk.core.model.AssetType
import tv.melsadex.sdk.core.model.ListenerAdapter
import tv.melsadex.sdk.core.model.SlotSize
import tv.melsadex.sdk.engine.bridges.Bridges
import tv.melsadex.sdk.renderer.ViewUtils
import tv.melsadex.sdk.utils.ThreadUtils2

internal class InReadAdImpl private constructor(
    context: Context,
    loggers: Loggers,
    adCore: AdCore,
    adParsed: Ad,
    assetVersion: String,
    requestIdentifier: UUID,
    private val listener: InReadAdBaseListener<*>,
    videoPlaybackListener: VideoPlaybackListener,
) : MelsadexAd(context, loggers, adCore, adParsed, assetVersion, requestIdentifier), InReadAdApi {

    /**
     * Found by its CALL_TO_ACTION type; it is null when the ad has no such text asset.
     */
    private val ctaComponent: TextComponent?
    private val adChoicesComponent: AdChoicesComponent
    private val closeButtonComponent: CloseButtonComponent?
    private val footerHeaderHeight: Int
    private val titleComponent: TextComponent?
    private val sponsoredComponent: TextComponent?
    private var adRatio: AdRatio
    /**
     * Set by setCloseAdListener; while it is null, closeAd runs only the base close.
     */
    private var closeAdListener: CloseAdListener? = null
    private var adRatioChangeListener: AdRatioChangeListener? = null

    internal interface CloseAdListener {
        fun onCloseAd()
    }

    interface AdRatioChangeListener {
        fun onAdRatioChanged()
    }

    /**
     * Order matters here: footerHeaderHeight, titleComponent and sponsoredComponent must be
     * assigned before createAdRatio runs, because it reads all three. The !! on the AD_CHOICES
     * lookup and the one inside getPlayerComponent make construction throw NullPointerException
     * when the ad lacks either component.
     */
    init {
        ctaComponent =
            assetsComponents.filterIsInstance<TextComponent>().find { it.type == AssetType.CALL_TO_ACTION }
        adChoicesComponent =
            assetsComponents.filterIsInstance<AdChoicesComponent>().find { it.type == AssetType.AD_CHOICES }!!
        closeButtonComponent =
            assetsComponents.filterIsInstance<CloseButtonComponent>().find { it.type == AssetType.CLOSE_BUTTON }
        footerHeaderHeight =
            context.resources.getDimension(R.dimen.melsadex_inread_footer_header_height).roundToInt()
        titleComponent =
            assetsComponents.filterIsInstance<TextComponent>().firstOrNull { it.type == AssetType.TITLE }
        sponsoredComponent =
            assetsComponents.filterIsInstance<TextComponent>().firstOrNull { it.type == AssetType.SPONSORED }
        adRatio = createAdRatio(getPlayerComponent().creativeRatio())
        // Wraps the in-read listener and the playback listener in one ListenerAdapter, which is
        // handed to setAdListener.
        setAdListener(ListenerAdapter(listener, videoPlaybackListener))
    }

    override fun closeAd() {
        // The close listener hears about the close before the base class runs its own closing.
        closeAdListener?.onCloseAd()
        super.closeAd()
    }

    fun getAdChoicesComponent(): AdChoicesComponent = adChoicesComponent

    fun getAdRatio(): AdRatio = adRatio

    fun getCloseButtonComponent(): CloseButtonComponent? = closeButtonComponent

    fun getCtaComponent(): TextComponent? = ctaComponent

    override fun hideCredits() {
        // View changes are posted to the main thread, as Android requires. Only the sponsored view
        // is hidden, and nothing happens when that component or its view is null.
        ThreadUtils2.runOnMainThread {
            sponsoredComponent?.view?.let { ViewUtils.hide(it) }
        }
    }

    fun getSponsoredComponent(): TextComponent? = sponsoredComponent

    fun getTitleComponent(): TextComponent? = titleComponent

    fun getPlayerComponent(): PlayerComponent = innerPlayerComponent!!

    fun setIntegrationType(integrationType: IntegrationType) {
        adCore.setIntegrationType(integrationType.value())
    }

    fun enterFullscreen() {
        adCore.enterFullscreen()
    }

    fun exitFullscreen() {
        adCore.exitFullscreen()
    }

    fun setSlotSize(slotSize: SlotSize) {
        // A fresh Moshi instance with only its built-in adapters is built on every call.
        val moshi = Moshi.Builder().build()
        // The slot size is handed to the ad core as JSON.
        moshi.adapter(SlotSize::class.java).toJson(slotSize).also { str -> adCore.setSlotSize(str) }
    }

    /**
     * The title and the sponsored row each add footerHeaderHeight only when their component
     * exists. Example: with footerHeaderHeight 40, a title, no sponsored asset and creative ratio
     * 1.78, the result is AdRatio(1.78, 40, 0).
     */
    private fun createAdRatio(creativeRatio: Float): AdRatio {
        val topTitleSize = if (titleComponent == null) 0 else footerHeaderHeight
        val topSponsoredSize = if (sponsoredComponent == null) 0 else footerHeaderHeight
        return AdRatio(creativeRatio, topTitleSize, topSponsoredSize)
    }

    /**
     * Stores the new AdRatio first, so getAdRatio already returns it while the base listener is
     * told, followed by the AdRatioChangeListener if one is set.
     */
    override fun onCreativeRatioUpdate(creativeRatio: Float) {
        adRatio = createAdRatio(creativeRatio)
        listener.onAdRatioUpdate(adRatio)
        adRatioChangeListener?.onAdRatioChanged()
    }

    fun setAdRatioChangeListener(adRatioChangeListener: AdRatioChangeListener) {
        this.adRatioChangeListener = adRatioChangeListener
    }

    fun setCloseAdListener(closeAdListener: CloseAdListener) {
        this.closeAdListener = closeAdListener
    }

    fun setFullscreenControl(fullscreenControl: AdCore.FullscreenControl) {
        adCore.setFullscreenControl(fullscreenControl)
    }

    companion object {
        /**
         * Carries the request id and listeners that MelsadexAd.load does not know about into the
         * constructor call.
         */
        private class AdFactory(
            private val requestIdentifier: UUID,
            private val listener: InReadAdBaseListener<*>,
            private val videoPlaybackListener: VideoPlaybackListener
        ) : MelsadexAd.Factory.AdCreator<InReadAdImpl> {
            override fun create(
                context: Context,
                loggers: Loggers,
                adCore: AdCore,
                adParsed: Ad,
                assetVersion: String
            ): InReadAdImpl {
                // Combines the five values MelsadexAd.load supplies with the request id and
                // listeners held by this factory.
                return InReadAdImpl(
                    context,
                    loggers,
                    adCore,
                    adParsed,
                    assetVersion,
                    requestIdentifier,
                    listener,
                    videoPlaybackListener
                )
            }
        }

        /**
         * Suspends while MelsadexAd.load parses the ad string, then builds the ad through AdFactory.
         */
        suspend fun createAd(
            context: Context,
            loggers: Loggers,
            pid: Int,
            ad: String,
            placementSettings: AdPlacementSettings,
            assetVersion: String,
            requestIdentifier: UUID,
            bridges: Bridges,
            listener: InReadAdBaseListener<*>,
            videoPlaybackListener: VideoPlaybackListener
        ): InReadAdImpl {
            // The generic load returns whatever AdFactory.create built, so the result is already
            // an InReadAdImpl.
            return MelsadexAd.load(
                context,
                loggers,
                pid,
                ad,
                placementSettings,
                assetVersion,
                bridges,
                AdFactory(requestIdentifier, listener, videoPlaybackListener)
            )
        }
    }
}
