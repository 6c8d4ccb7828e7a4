/*
 * Supplies the concrete credentials for BaseConnectionManager by reading the consumer key, the
 * versioned consumer secret and the build type directly from NetworkConfig. Because it is marked
 * @Singleton, one instance and the authentication state held in its base class are shared within
 * its injection scope.
 */
package com.galvidex.pingerrestrequest.request.secure.manager

import app.background.BackgroundRestrictor2
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.manager.NetworkRequestManager
import com.galvidex.pingerrestrequest.util.JSONObjectHelper
import com.galvidex.pingerrestrequest.util.state.StateChecker
import java.util.concurrent.ExecutorService
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The default [ConnectionManager] implementation
 */
@Singleton
class DefaultConnectionManager @Inject internal constructor(
    networkConfig: NetworkConfig,
    networkUserInfo: NetworkUserInfo,
    logger: Logger2,
    networkAuthFailure: NetworkAuthFailure,
    jsonObjectHelper: JSONObjectHelper,
    httpErrorManager: ErrorCallback,
    connector: HttpConnector,
    executorService: ExecutorService,
    deviceInformation: DeviceInformation,
    requestManager: NetworkRequestManager,
    backgroundRestrictor: BackgroundRestrictor2,
    stateChecker: StateChecker
) :
    BaseConnectionManager(
        networkUserInfo,
        networkConfig,
        logger,
        networkAuthFailure,
        jsonObjectHelper,
        httpErrorManager,
        connector,
        executorService,
        deviceInformation,
        requestManager,
        backgroundRestrictor,
        stateChecker
    ) {

    override fun consumerKey(): String {
        return networkConfig.getConsumerKey()
    }

    /**
     * Only the secret's value is returned here; the base class reads the version of the same
     * getConsumerSecret(irr) entry, so the key and its version come from the same irr.
     */
    override fun consumerSecret(irr: Int): String {
        return networkConfig.getConsumerSecret(irr).value
    }

    override fun buildType(): String {
        return networkConfig.getBuildType()
    }
}
