/*
 * Runs post-upgrade steps when the version code changes. It logs the transition and resets FCM
 * preferences. If the stored update type is anything but NO_UPDATE, it also logs a forced-update
 * analytics event and resets the stored type. runUpgradeActionsInJava wraps the suspend function
 * in a coroutine on the IO dispatcher for callers that cannot suspend.
 */
package com.galvidex.textfree.call.app

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.FcmPreferences
import com.galvidex.common.store.preferences.UpgradePreferences
import com.galvidex.textfree.call.app.upgrade.usecases.GetAppUpdateTypeUseCase
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import toothpick.InjectConstructor

@InjectConstructor
class CommonUpgradeHandler : UpgradeHandler {

    @Inject
    lateinit var appAnalytics: AnalyticsLogger2

    @Inject
    lateinit var coroutineDispatcherProvider: CoroutineDispatcherProvider

    @Inject
    lateinit var fcmPreferences: FcmPreferences

    @Inject
    lateinit var pingerLogger: PingerLogger

    @Inject
    lateinit var upgradePreferences: UpgradePreferences

    override suspend fun handleUpgrade(lastVersionCode: Int, newVersionCode: Int) {
        pingerLogger.log("Upgrading version code: [$lastVersionCode -> $newVersionCode] !!")

        fcmPreferences.reset()

        // The event is logged only when a non-NO_UPDATE type was stored. The type is then reset,
        // so a later upgrade with nothing new stored logs no event.
        if (upgradePreferences.updateType != GetAppUpdateTypeUseCase.UpdateType.NO_UPDATE) {
            appAnalytics.logEvent(AnalyticsLogger2.AnalyticType.CLIENT, "Client ForceUpdate", "Tapped" to "Tapped")
            upgradePreferences.setUpdateType(GetAppUpdateTypeUseCase.UpdateType.NO_UPDATE)
        }
    }

    /**
     * Runs [handleUpgrade] in a new coroutine, for callers that cannot call suspend functions.
     */
    fun runUpgradeActionsInJava(lastVersionCode: Int, newVersionCode: Int) {
        // Returns at once, while the work finishes later on the IO dispatcher in a scope that no
        // caller holds, so nothing here awaits or cancels it.
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch { handleUpgrade(lastVersionCode, newVersionCode) }
    }
}
