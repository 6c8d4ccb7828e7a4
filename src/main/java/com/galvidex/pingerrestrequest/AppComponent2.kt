package com.galvidex.pingerrestrequest

import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import app.device2.DeviceInformation
import app.rest.listener.RequestCallback
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import restrictor.BackgroundRestrictor
import java.util.concurrent.ExecutorService

/**
 * The two executor properties share the type ExecutorService, so whatever supplies them has to
 * tell them apart by binding name, not by type.
 */
interface AppComponent2 {
    val networkUserInfo: NetworkUserInfo
    val networkConfig: NetworkConfig
    val errorCallback: ErrorCallback
    val logger: Logger2
    val networkBackgroundRestrictor: BackgroundRestrictor
    val okHttpConnector: HttpConnector
    val connectionManager: ConnectionManager
    val singleThreadExecutor: ExecutorService
    val multiThreadExecutor: ExecutorService
    val networkRequestManager: RequestCallback
    val networkAuthFailure: NetworkAuthFailure
    val deviceInformation: DeviceInformation
}
