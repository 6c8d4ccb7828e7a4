/*
 * Serves in-read ads for one placement id. requestAd asks the loader to fetch an ad, loadAd builds
 * one from a response string the caller already holds, and getPrebidRequestData returns the JSON
 * needed to build a bid request. Each entry point launches a coroutine on MelsadexDispatchers and
 * suspends in waitForAdLoader until an AdLoader2 is available. The two ad paths then pass the
 * loader result to handleAdLoaderResult, which builds the ad and calls the listener on the main
 * thread. Each ad call creates its own request id, tracker view and loggers, and its failures
 * reach the caller through onFailToReceiveAd or a failed Result rather than as a thrown exception.
 */
package tv.melsadex.sdk.loader.inread

import android.content.Context
import tv.melsadex.sdk.AdOpportunityTrackerView
import tv.melsadex.sdk.AdPlacementSettings
import tv.melsadex.sdk.AdRequestSettings
import tv.melsadex.sdk.InReadAdBaseListener
import tv.melsadex.sdk.InReadAdImpl
import tv.melsadex.sdk.InReadAdListener
import tv.melsadex.sdk.InReadAdModelListener
import tv.melsadex.sdk.InReadAdPlacement
import tv.melsadex.sdk.InReadAdViewListener
import tv.melsadex.sdk.PrebidAdPlacement
import tv.melsadex.sdk.VideoPlaybackListener
import tv.melsadex.sdk.engine.bridges.Bridges
import tv.melsadex.sdk.engine.bridges.LoggerBridge
import tv.melsadex.sdk.loader.AdLoader2
import tv.melsadex.sdk.loader.AdLoaderResult
import tv.melsadex.sdk.loader.AdPlacementBase
import tv.melsadex.sdk.renderer.InReadAdViewFactory
import tv.melsadex.sdk.utils.MelsadexDispatchers
import tv.melsadex.sdk.utils.ThreadUtils2
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.sumologger.SumoLogger
import tv.melsadex.sdk.utils.sumologger.SumoLogger.Companion.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import logging.Loggers
import logging.PerfLogger
import java.util.UUID
import java.util.concurrent.TimeoutException

/**
 * The pid is passed to the loader by requestAd and getPrebidRequestData, and to
 * InReadAdImpl.createAd on both ad paths.
 */
internal class InReadAdPlacementImpl(
    sumoLogger: SumoLogger?,
    context: Context,
    settings: AdPlacementSettings,
    bridges: Bridges,
    val pid: Int,
) : AdPlacementBase(context, settings, bridges, sumoLogger),
    InReadAdPlacement,
    PrebidAdPlacement {

    /**
     * Delegates to the three-argument overload with no playback listener.
     */
    override fun requestAd(adRequestSettings: AdRequestSettings, inReadBaseListener: InReadAdBaseListener<*>): UUID =
        requestAd(adRequestSettings, inReadBaseListener, null)

    override fun requestAd(
        adRequestSettings: AdRequestSettings,
        inReadAdBaseListener: InReadAdBaseListener<*>,
        playbackListener: VideoPlaybackListener?,
    ): UUID {
        // The id is returned at once, before any ad arrives, and is also handed to createAd so the
        // built ad carries the id of the call that produced it.
        val requestId = UUID.randomUUID()
        val adOpportunityTrackerView = AdOpportunityTrackerView(context)

        // The same PerfLogger instance goes into Loggers and LoggerBridge, so the events logged
        // here and those logged by the ad share one PerfLogger.
        val perfLogger = PerfLogger(logger)
        val loggers = Loggers(logger, perfLogger)
        val loggerBridge = LoggerBridge(logger, perfLogger)

        // The tracker view reaches the listener before loading starts, so the caller receives it
        // even when the request later fails.
        ThreadUtils2.runOnMainThread {
            inReadAdBaseListener.adOpportunityTrackerView(adOpportunityTrackerView)
        }

        // launch returns immediately, so requestAd never blocks on the loader or the network.
        val scope = CoroutineScope(MelsadexDispatchers.context())
        scope.launch {
            // Exceptions from waiting, loading or handleAdLoaderResult all end in the catch below.
            try {
                MelsadexLog.d(TAG, "Waiting adLoader to be ready")
                val adLoader: AdLoader2 = waitForAdLoader()
                MelsadexLog.d(TAG, "Request InRead Ad")

                val adLoaderResult = adLoader.requestInReadAd(pid, settings, adRequestSettings)

                handleAdLoaderResult(
                    requestId,
                    adLoaderResult,
                    adLoader.assetVersion,
                    perfLogger,
                    loggers,
                    loggerBridge,
                    adOpportunityTrackerView,
                    inReadAdBaseListener,
                    playbackListener,
                )
            } catch (e: Exception) {
                // The listener receives the exception's string form behind the
                // prebidPlacement-internal-error prefix, delivered on the main thread.
                MelsadexLog.w(TAG, "No ad problem", e)
                logger?.e("Prebid InReadAdAvailableError", "Prebid  InRead ad loading error", e)
                withContext(Dispatchers.Main) {
                    inReadAdBaseListener.onFailToReceiveAd("prebidPlacement-internal-error: $e")
                }
            }
        }

        return requestId
    }

    /**
     * Shared by requestAd and loadAd; it hydrates pixels and logs AdResponse for every result,
     * then reports either a received ad or the loader's error to the listener.
     */
    private suspend fun handleAdLoaderResult(
        requestId: UUID,
        adLoaderResult: AdLoaderResult,
        assetVersion: String,
        perfLogger: PerfLogger,
        loggers: Loggers,
        loggerBridge: LoggerBridge,
        adOpportunityTrackerView: AdOpportunityTrackerView,
        listener: InReadAdBaseListener<*>,
        playbackListener: VideoPlaybackListener?,
    ) {
        // Runs before the branch, so the tracker gets adSlotVisible even when the result is an
        // error.
        adOpportunityTrackerView.hydratePixels(adLoaderResult.adSlotVisible)
        perfLogger.log(Event.AdResponse.value())

        when (adLoaderResult) {
            is AdLoaderResult.AdLoaderSuccess -> {
                // The ad gets bridges built with this request's loggerBridge rather than the
                // placement's own bridges.
                val newBridges = bridges.copy(
                    context,
                    loggerBridge,
                )

                val ad = InReadAdImpl.createAd(
                    context,
                    loggers,
                    pid,
                    adLoaderResult.ad,
                    settings,
                    assetVersion,
                    requestId,
                    newBridges,
                    listener,
                    playbackListener,
                )

                // For example, an InReadAdViewListener maps to VIEW and an InReadAdModelListener
                // to MODEL; a listener of another type also maps to MODEL, where the safe cast
                // fails and no onAdReceived is called.
                val listenerKind = when (listener) {
                    is InReadAdListener, is InReadAdViewListener -> ListenerKind.VIEW
                    else -> ListenerKind.MODEL
                }

                // View creation, binding and every listener callback run on the main thread.
                withContext(Dispatchers.Main) {
                    when (listenerKind) {
                        ListenerKind.VIEW -> {
                            // Only the VIEW path creates and binds a view; AdReady is logged just
                            // before the listener receives that view with the ad's ratio.
                            val view = InReadAdViewFactory.createInReadAdView(context)
                            view.bind(ad)
                            ad.addFriendlyView(adOpportunityTrackerView)
                            perfLogger.log(Event.AdReady.value())
                            (listener as? InReadAdListener)?.onAdReceived(view, ad.adRatio)
                            (listener as? InReadAdViewListener)?.onAdReceived(view, ad.adRatio)
                        }

                        ListenerKind.MODEL -> {
                            // The MODEL path hands over the ad object itself and creates no view.
                            ad.addFriendlyView(adOpportunityTrackerView)
                            perfLogger.log(Event.AdReady.value())
                            (listener as? InReadAdModelListener)?.onAdReceived(ad, ad.adRatio)
                        }
                    }
                }
            }

            is AdLoaderResult.AdLoaderError -> {
                withContext(Dispatchers.Main) {
                    // The loader's error string is passed on unchanged.
                    listener.onFailToReceiveAd(adLoaderResult.error)
                }
            }
        }
    }

    /**
     * The Result goes to onComplete from the coroutine, either as the JSON or as the failure that
     * stopped it.
     */
    override fun getPrebidRequestData(
        adRequestSettings: AdRequestSettings,
        onComplete: (Result<JSONObject>) -> Unit,
    ) {
        val scope = CoroutineScope(MelsadexDispatchers.context())
        scope.launch {
            try {
                MelsadexLog.d(TAG, "Waiting adLoader to be ready")
                val adLoader: AdLoader2 = waitForAdLoader()
                // The timeout below bounds only the fetch; the wait for the loader above has no
                // limit here.
                MelsadexLog.d(TAG, "getPrebidRequestData")

                // A null result means the request data did not arrive in time
                val prebidRequestData = withTimeoutOrNull(PREBID_TIMEOUT_MS) {
                    adLoader.fetchPrebidRequestData(pid, settings, adRequestSettings)
                }

                // For example, a fetch still running after 1000 ms is cancelled, the block yields
                // null, and onComplete receives a TimeoutException.
                val result = prebidRequestData?.let {
                    Result.success(it)
                } ?: Result.failure(
                    TimeoutException("getPrebidRequestData did not respond within the specified timeout"),
                )
                // onComplete runs on the MelsadexDispatchers context, not on the main thread.
                onComplete(result)
            } catch (e: Exception) {
                // Errors from waiting or fetching arrive as a failed Result carrying the original
                // exception.
                MelsadexLog.e(TAG, "getPrebidRequestData failed", e)
                logger?.e("getPrebidRequestDataError", "getPrebidRequestData error", e)
                onComplete(Result.failure(e))
            }
        }
    }

    /**
     * Follows the same steps as requestAd, but the ad is built from the caller's adResponse
     * through loadPrebidInReadAd instead of being fetched by pid.
     */
    override fun loadAd(
        adResponse: String,
        adRequestSettings: AdRequestSettings,
        inReadAdBaseListener: InReadAdBaseListener<*>,
        playbackListener: VideoPlaybackListener?,
    ): UUID {
        val requestId = UUID.randomUUID()
        val adOpportunityTrackerView = AdOpportunityTrackerView(context)

        val perfLogger = PerfLogger(logger)
        val loggers = Loggers(logger, perfLogger)
        val loggerBridge = LoggerBridge(logger, perfLogger)

        ThreadUtils2.runOnMainThread {
            inReadAdBaseListener.adOpportunityTrackerView(adOpportunityTrackerView)
        }

        val scope = CoroutineScope(MelsadexDispatchers.context())
        scope.launch {
            try {
                MelsadexLog.d(TAG, "Waiting adLoader to be ready")
                val adLoader: AdLoader2 = waitForAdLoader()
                MelsadexLog.d(TAG, "Load Prebid InRead Ad")

                // The pid is not passed to the loader here; it still reaches the ad through
                // createAd in handleAdLoaderResult.
                val adLoaderResult = adLoader.loadPrebidInReadAd(adResponse, settings, adRequestSettings)

                handleAdLoaderResult(
                    requestId,
                    adLoaderResult,
                    adLoader.assetVersion,
                    perfLogger,
                    loggers,
                    loggerBridge,
                    adOpportunityTrackerView,
                    inReadAdBaseListener,
                    playbackListener,
                )
            } catch (e: Exception) {
                MelsadexLog.w(TAG, "No ad problem", e)
                logger?.e("InReadAdAvailableError", "InRead ad loading error", e)
                withContext(Dispatchers.Main) {
                    // This path uses the inReadPlacement-internal-error prefix, so the failure
                    // message shows which entry point failed.
                    inReadAdBaseListener.onFailToReceiveAd("inReadPlacement-internal-error: $e")
                }
            }
        }

        return requestId
    }

    private companion object {
        const val TAG = "InReadAdPlacement"
        /**
         * One second, applied by getPrebidRequestData to fetchPrebidRequestData.
         */
        const val PREBID_TIMEOUT_MS = 1000L
    }

    /**
     * Chosen from the listener's type; decides whether the caller receives a bound view or the ad
     * model.
     */
    private enum class ListenerKind {
        VIEW,
        MODEL,
    }
}
