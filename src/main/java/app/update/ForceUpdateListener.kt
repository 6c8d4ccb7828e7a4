/*
 * Receives the result of a configuration request through the ErrorListener callbacks. When onError
 * gets a ConfigurationRequest.StringResult, the new data goes into the repository, the app update
 * type is worked out again and stored, and the result is logged. Any other RequestError is
 * ignored. Network failures are only logged.
 */
package app.update

import app.configuration.ConfigurationRequest
import app.network.error.ErrorListener
import app.network.error.NetworkError
import app.network.error.RequestError
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.UpgradePreferences
import com.galvidex.pingerrestrequest.repository.ConfigurationRepository
import com.galvidex.textfree.call.app.upgrade.usecases.GetAppUpdateTypeUseCase
import com.debug.AppLog

class ForceUpdateListener(
    private val configurationRepository: ConfigurationRepository,
    private val pingerLogger: PingerLogger,
    private val upgradePreferences: UpgradePreferences,
    private val getAppUpdateTypeUseCase: GetAppUpdateTypeUseCase
) : ErrorListener {

    override fun onError(error: RequestError) {
        if (error is ConfigurationRequest.StringResult) {
            pingerLogger.logInfo("Get Configuration request processed successfully: ${error.data}")
            // The repository is updated before the update type is computed, so the computation
            // comes after the new configuration has been stored.
            configurationRepository.updateConfig(error.data)
            upgradePreferences.setUpdateType(getAppUpdateTypeUseCase.getAppUpdateType())
            AppLog.log("ForceUpdate: State set to ${upgradePreferences.updateType}")
        }
    }

    override fun onNetworkError(error: NetworkError) {
        // The message falls back to -1 for a missing code and to the text null for a missing
        // message, so the log line is always complete.
        pingerLogger.logInfo("Get Configuration request failed with error: ${error?.code ?: -1} and message: ${error?.message ?: "null"}")
    }
}
