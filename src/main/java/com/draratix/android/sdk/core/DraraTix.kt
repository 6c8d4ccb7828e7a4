package com.draratix.android.sdk.core

import com.draratix.android.sdk.api.data.AdCacheEntity
import com.draratix.android.sdk.api.data.AssetCacheEntity
import com.draratix.android.sdk.cache.OfferCache
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.controller.DefaultDraraTixControllerFactory
import com.draratix.android.sdk.controller.DraraTixController
import com.draratix.android.sdk.controller.DraraTixControllerFactory
import com.draratix.android.sdk.os.OsVersionChecks
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.placements.PlacementRegistry
import com.draratix.android.sdk.utility.DraraTixLog
import android.content.Context
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The entry point for interacting with the DraraTix SDK.
 */
object DraraTix : DraraTixIf {

    /**
     * 15 seconds after a failed initialization during which new attempts are refused.
     */
    private const val COOL_OFF_DELAY = 1000L * 15L
    private const val COOL_OFF_RESPONSE_DELAY = 1000L

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and cancelChildren() stops
     * pending work while the scope stays usable for later calls.
     */
    internal val job: CompletableJob = SupervisorJob()
    internal val scope: CoroutineScope = CoroutineScope(Dispatchers.Default + job)

    /**
     * A reference to the DraraTixController instance *if* initialize has been called during this
     * SDK instance's lifespan.
     */
    internal var draraTixController: DraraTixController? = null

    internal var factory: DraraTixControllerFactory = DefaultDraraTixControllerFactory()

    /**
     * A reference to the consumer's initialization listener which should be callback'd for all
     * successful and unsuccessful attempts at initializing the DraraTixController.
     */
    internal var initializationListener: DraraTixIf.DraraTixInitializationListener? = null

    /**
     * The last timestamp (if any) of an initialization failure for cool-off period.
     */
    internal var lastFailureTime: Long = -1

    /**
     * See [DraraTixIf#initialize(Context: String: String: ConsentStatus: DraraTixInitializationListener)
     */
    override fun initialize(
        context: Context,
        distributorId: String?,
        userId: String?,
        listener: DraraTixIf.DraraTixInitializationListener?
    ) {
        // Delegates with an unknown consent status.
        initialize(
            context,
            distributorId,
            userId,
            ConsentStatus.CONSENT_STATUS_UNKNOWN,
            listener
        )
    }

    /**
     * See [DraraTixIf.getPlacement]
     */
    override fun getPlacement(placementName: String?): Placement {
        // A null name skips the controller and goes straight to the registry lookup.
        val retrievedPlacement = placementName?.let { draraTixController?.getPlacement(it) }

        return if (retrievedPlacement != null) {
            retrievedPlacement
        } else {
            PlacementRegistry.placementLookup.find(placementName)
        }
    }

    /**
     * See [DraraTixIf.initialize]
     */
    override fun initialize(
        context: Context,
        distributorId: String?,
        userId: String?,
        consentStatus: ConsentStatus,
        listener: DraraTixIf.DraraTixInitializationListener?
    ) {
        // The OS check runs before the id checks, so an unsupported device reports failure through
        // the listener and never throws, even for null ids.
        if (OsVersionChecks.isLowerThanRequired()) {
            DraraTixLog.e("DraraTix requires Android OS version 5.0 or newer. SDK disabled.")
            listener?.initializationFailed()
            return
        }

        // These throw on the caller's thread before any running initialization is cancelled.
        if (userId == null) {
            throw IllegalStateException("userId must be non-null.")
        }
        if (distributorId == null) {
            throw IllegalStateException("distributorId must be non-null.")
        }

        // Cancel any initialization still running from an earlier call.
        job.cancelChildren()
        scope.launch {
            DraraTixLog.setup(context)
            // The listener is replaced only once this coroutine runs, and all callbacks arrive on
            // Dispatchers.Default, not the main thread.
            this@DraraTix.initializationListener = listener

            // The previous controller is stopped before a replacement is created.
            draraTixController?.stop()
            initializeHyprController(
                context,
                distributorId,
                userId,
                consentStatus
            )
        }
    }

    /**
     * See [DraraTixIf.getInitializationState]
     */
    override fun getInitializationState(): DraraTixState {
        return draraTixController?.state ?: DraraTixState.NOT_INITIALIZED
    }

    /**
     * See [DraraTixIf.setConsentStatus]
     */
    override fun setConsentStatus(consentStatus: ConsentStatus) {
        // With no controller the new status is dropped and not stored for a later initialize.
        draraTixController?.dependencies?.consentStore()?.setConsentStatus(consentStatus)
    }

    /**
     * Method for creating a new [DraraTixController] if all the [DraraTixIf.initialize] dependencies
     * are valid.
     *
     * @param context [Context] application context used for initializing
     * @param distributorId [String] distributor id passed to init
     * @param userId [String] user id passed to init
     * @param consentStatus [ConsentStatus] the consent status passed to init
     */
    private suspend fun initializeHyprController(
        context: Context,
        distributorId: String,
        userId: String,
        consentStatus: ConsentStatus
    ) {
        withContext(Dispatchers.Default) {
            if (isInCooloffPeriod()) {
                // Delay the failure callback during the cool-off period.
                delay(COOL_OFF_RESPONSE_DELAY)
                DraraTixLog.i("DraraTix Initialization Failed recently, please wait before trying again.")
                initializationListener?.initializationFailed()
                return@withContext
            }

            // Only the application context is passed on, so the controller never holds the
            // caller's Context.
            draraTixController = factory.create(context.applicationContext, distributorId, userId, consentStatus)
            draraTixController?.apply {
                when (val initResult = initialize()) {
                    is DraraTixController.InitResult.Success -> {
                        // The controller returned by a successful initialize() replaces the one
                        // just created.
                        draraTixController = initResult.controller
                        lastFailureTime = -1L
                        initializationListener?.initializationComplete()
                    }
                    is DraraTixController.InitResult.AlreadyInitialized -> {
                        // If the sdk is already initialized, re-use existing instance and return success.
                        draraTixController = this
                        lastFailureTime = -1L
                        initializationListener?.initializationComplete()
                    }
                    is DraraTixController.InitResult.Failed -> {
                        // Clearing the controller makes getInitializationState() report
                        // NOT_INITIALIZED again, and the timestamp starts the cool-off, so calls
                        // in the next 15 s fail after a 1 s delay.
                        draraTixController = null
                        initializationListener?.initializationFailed()
                        lastFailureTime = System.currentTimeMillis()
                    }
                }
            }
        }
    }

    /**
     * Clears the cache of the current controller on [Dispatchers.IO].
     */
    internal fun clearCache() {
        draraTixController?.apply {
            // Runs on the controller's own scope; this method returns before the cache is cleared.
            launch(Dispatchers.IO) {
                this@apply.clearCache()
            }
        }
    }

    /**
     * Returns the ad cache map of the offer cache, or an empty map when there is no controller.
     */
    internal fun getOfferCacheMap(): Map<String, AdCacheEntity> {
        // The cast requires the offer cache to be an OfferCache.
        return draraTixController?.run {
            (dependencies.offerCache() as OfferCache).getAdCacheMap()
        } ?: emptyMap()
    }

    /**
     * Returns the AssetCacheEntity associated with the mediaAssetURL if it exists.
     */
    internal suspend fun getAssetCacheEntity(mediaAssetURL: String): AssetCacheEntity? {
        return draraTixController?.dependencies?.offerCache()?.getAssetCacheEntity(mediaAssetURL)
    }

    /**
     * Returns the current consent status, or unknown when there is no controller.
     */
    internal fun getConsentStatus(): ConsentStatus {
        return draraTixController?.dependencies?.consentStore()?.getConsentStatus()
            ?: ConsentStatus.CONSENT_STATUS_UNKNOWN
    }

    internal fun getSharedJSVersion(): Int? {
        return draraTixController?.dependencies?.sharedJs()?.version
    }

    override fun getPlacements(): Set<Placement> {
        return draraTixController?.dependencies?.placements()?.getPlacements() ?: setOf()
    }

    internal fun isInCooloffPeriod(): Boolean {
        // lastFailureTime is -1 when there is no recent failure, so the difference is about the
        // current time and always exceeds the window. Example: failure at 100000, check at 110000
        // gives 10000 < 15000, so still cooling off.
        return System.currentTimeMillis() - lastFailureTime < COOL_OFF_DELAY
    }
}
