/*
 * Turns a context and AdPlacementSettings into a ready placement object, or into an error
 * placement holding the failure reason when start-up fails. Each public method first builds the
 * shared dependencies: remote config, SumoLogger and the bridges. It then takes the start-up
 * result that InitInfo computes from the app version, bundle id, SDK version and config.
 * CrashReporter is started with reporting on only if the settings allow it and that status is not
 * a failure. In-read and prebid placements share initializeSdk, which is fixed to the INREAD
 * format, while the native path repeats the same steps with NATIVE.
 */
package tv.melsadex.sdk

import android.content.Context
import app.crash.CrashReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.PerfLogger
import outcome.InitResult
import startup.InitInfo
import tv.melsadex.sdk.core.model.AdFormat
import tv.melsadex.sdk.engine.bridges.ApplicationBridge
import tv.melsadex.sdk.engine.bridges.Bridges
import tv.melsadex.sdk.engine.bridges.DeviceBridge
import tv.melsadex.sdk.engine.bridges.LoggerBridge
import tv.melsadex.sdk.engine.bridges.PreferencesBridge
import tv.melsadex.sdk.engine.bridges.SDKBridge
import tv.melsadex.sdk.engine.bridges.UserBridge
import tv.melsadex.sdk.engine.bridges.UtilsBridge
import tv.melsadex.sdk.engine.bridges.network.NetworkBridge
import tv.melsadex.sdk.loader.inread.InReadAdPlacementImpl
import tv.melsadex.sdk.loader.inread.InReadErrorPlacement
import tv.melsadex.sdk.loader.nativePlacement.NativeAdPlacementImpl
import tv.melsadex.sdk.loader.nativePlacement.NativeErrorPlacement
import tv.melsadex.sdk.utils.assets.AssetsManager
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.remoteConfig.RemoteConfig
import tv.melsadex.sdk.utils.remoteConfig.model.Config
import tv.melsadex.sdk.utils.sumologger.SumoLogger

object PlacementFactory {

    /**
     * Values built once per placement call and handed on to the placement; sumoLogger is nullable.
     */
    private data class AdPlacementDependencies(
        val config: Config,
        val sumoLogger: SumoLogger?,
        val bridges: Bridges
    )

    /**
     * Returns the InitInfo result together with the dependencies, so callers can test for failure
     * and build a placement from the same bridges.
     */
    @Throws(InterruptedException::class)
    private fun initializeSdk(
        pid: Int,
        context: Context,
        placementSettings: AdPlacementSettings
    ): Pair<InitResult, AdPlacementDependencies> {
        val format = AdFormat.INREAD
        val deps = createPlacementDependencies(placementSettings, context, pid, format)
        val initInfo = InitInfo(
            deps.bridges.applicationBridge.version(),
            deps.bridges.applicationBridge.bundleId(),
            deps.bridges.sdkBridge.version(),
            deps.config
        )
        /**
         * CrashReporter.initialize is called on every path; only its last flag changes. Example:
         * with crashReporterEnabled true but a failing init status, false is passed.
         */
        CrashReporter.initialize(
            context,
            deps.config.crashReporterFeature()?.data(),
            format,
            pid,
            placementSettings.crashReporterEnabled && !initInfo.status().isFailure()
        )
        return initInfo.result() to deps
    }

    @Throws(InterruptedException::class)
    private fun createPlacementDependencies(
        placementSettings: AdPlacementSettings,
        context: Context,
        pid: Int,
        format: AdFormat
    ): AdPlacementDependencies {
        // This code only raises the log level to DEBUG and never lowers it.
        if (placementSettings.debugModeEnabled) {
            MelsadexLog.setLogLevel(MelsadexLog.LogLevel.DEBUG)
        }

        // RemoteConfig is started before getConfig reads the config that is used for SumoLogger,
        // crash reporting and InitInfo.
        RemoteConfig.start(context)
        val config = RemoteConfig.getConfig(context)

        val applicationBridge = ApplicationBridge(context)
        val deviceBridge = DeviceBridge(context)
        // The mediation value comes from the settings extras and is null when that key is absent.
        val sdkBridge = SDKBridge(placementSettings.extras["mediation"])
        val networkBridge = NetworkBridge(context)

        // Built from the remote config's SumoLogger feature data, which may itself be null; the
        // result is shared by LoggerBridge and PerfLogger.
        val sumoLogger = SumoLogger.build(
            config.sumoLoggerFeature()?.data(),
            format,
            pid,
            applicationBridge,
            deviceBridge,
            sdkBridge,
            networkBridge
        )

        val bridges = Bridges(
            app = applicationBridge,
            device = deviceBridge,
            log = LoggerBridge(sumoLogger, PerfLogger(sumoLogger)),
            network = networkBridge,
            preferences = PreferencesBridge(context),
            sdk = sdkBridge,
            user = UserBridge(context),
            utils = UtilsBridge(context)
        )

        // Assets are loaded in the background so placement creation is not blocked.
        CoroutineScope(Dispatchers.IO).launch {
            AssetsManager.loadAssets(context)
        }

        return AdPlacementDependencies(config, sumoLogger, bridges)
    }

    @Throws(InterruptedException::class)
    fun createInReadPlacement(
        context: Context,
        pid: Int,
        placementSettings: AdPlacementSettings
    ): InReadAdPlacement {
        // A failed start-up yields an InReadErrorPlacement carrying the reason instead of a
        // working placement.
        val (initResult, deps) = initializeSdk(pid = pid, context, placementSettings)

        return if (initResult.isFailure()) {
            InReadErrorPlacement(initResult.reason())
        } else {
            InReadAdPlacementImpl(
                sumoLogger = deps.sumoLogger,
                context = context,
                adPlacementSettings = placementSettings,
                bridges = deps.bridges,
                pid = pid
            )
        }
    }

    @Throws(InterruptedException::class)
    fun createPrebidPlacement(
        context: Context,
        placementSettings: AdPlacementSettings
    ): PrebidAdPlacement {
        // With no placement id, -1 is passed both to start-up and to the placement, and the
        // in-read classes are returned as a PrebidAdPlacement.
        val (initResult, deps) = initializeSdk(pid = -1, context, placementSettings)

        return if (initResult.isFailure()) {
            InReadErrorPlacement(initResult.reason())
        } else {
            InReadAdPlacementImpl(
                sumoLogger = deps.sumoLogger,
                context = context,
                adPlacementSettings = placementSettings,
                bridges = deps.bridges,
                pid = -1
            )
        }
    }

    @Throws(InterruptedException::class)
    fun createNativePlacement(
        context: Context,
        pid: Int,
        placementSettings: AdPlacementSettings
    ): NativeAdPlacement {
        // This is the same sequence as initializeSdk, written out here because that helper always
        // uses the INREAD format.
        val format = AdFormat.NATIVE
        val deps = createPlacementDependencies(placementSettings, context, pid, format)
        val initInfo = InitInfo(
            deps.bridges.applicationBridge.version(),
            deps.bridges.applicationBridge.bundleId(),
            deps.bridges.sdkBridge.version(),
            deps.config
        )
        CrashReporter.initialize(
            context,
            deps.config.crashReporterFeature()?.data(),
            format,
            pid,
            placementSettings.crashReporterEnabled && !initInfo.status().isFailure()
        )
        val initResult = initInfo.result()
        return if (initResult.isFailure()) {
            NativeErrorPlacement(initResult.reason())
        } else {
            NativeAdPlacementImpl(
                pid = pid,
                context = context,
                adPlacementSettings = placementSettings,
                bridges = deps.bridges,
                sumoLogger = deps.sumoLogger
            )
        }
    }
}
