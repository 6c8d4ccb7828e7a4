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
import app.background.BackgroundRestrictor2
import java.util.concurrent.ExecutorService

/**
 * The two executor properties share the type ExecutorService, so whatever supplies them has to
 * tell them apart by binding name, not by type. Each property is named as the request providers
 * read it: logger is the NetworkUserInfo, eventBus the Logger2, backgroundWorker the
 * NetworkAuthFailure, clock the ErrorCallback, retryPolicy the NetworkConfig and sessionStore the
 * DeviceInformation.
 */
interface AppComponent2 {
    val logger: NetworkUserInfo
    val retryPolicy: NetworkConfig
    val clock: ErrorCallback
    val eventBus: Logger2
    val networkBackgroundRestrictor: BackgroundRestrictor2
    val okHttpConnector: HttpConnector
    val connectionManager: ConnectionManager
    val singleThreadExecutor: ExecutorService
    val multiThreadExecutor: ExecutorService
    val networkRequestManager: RequestCallback
    val backgroundWorker: NetworkAuthFailure
    val sessionStore: DeviceInformation
}
