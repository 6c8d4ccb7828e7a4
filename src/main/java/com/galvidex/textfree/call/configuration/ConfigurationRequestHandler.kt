/*
 * Fires the get_configuration request through PRRRequestProvider and sends the device SDK version
 * as its parameters.
 */
package com.galvidex.textfree.call.configuration

import app.update.ForceUpdateListener
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.UpgradePreferences
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.repository.ConfigurationRepository
import com.galvidex.textfree.call.app.upgrade.usecases.GetAppUpdateTypeUseCase
import com.galvidex.textfree.call.util.device.DeviceUtils
import javax.inject.Inject
import javax.inject.Singleton

/**
 * There is one instance per injection graph, though each requestConfiguration call still builds
 * its own error listener.
 */
@Singleton
class ConfigurationRequestHandler @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider,
    private val deviceUtils: DeviceUtils,
    private val configurationRepository: ConfigurationRepository,
    private val pingerLogger: PingerLogger,
    private val upgradePreferences: UpgradePreferences,
    private val getAppUpdateTypeUseCase: GetAppUpdateTypeUseCase,
) {
    fun requestConfiguration() {
        // Only an error listener is passed here: a fresh ForceUpdateListener that is handed the
        // repository, logger, upgrade preferences and update-type use case.
        prrRequestProvider.sendRequestWithCallback(
            request = "get_configuration",
            params = deviceUtils.getSdkVersion(),
            errorListener = ForceUpdateListener(
                configurationRepository,
                pingerLogger,
                upgradePreferences,
                getAppUpdateTypeUseCase
            ),
        )
    }
}
