/*
 * Satisfies AppComponent2 by resolving each dependency from the Toothpick scope passed to the
 * constructor. Every property is a getter, so each read calls scope.getInstance again and nothing
 * is cached here; whether repeated reads return one instance depends on the scope's bindings. A
 * type the scope cannot supply fails when its property is read, not at construction.
 */
package app.requests

import app.background.BackgroundRestrictor2
import app.device2.DeviceInformation
import app.metrics.ErrorCallback
import app.metrics.Logger2
import app.network.config.NetworkAuthFailure
import app.network.config.NetworkConfig
import app.network.config.NetworkUserInfo
import app.rest.listener.RequestCallback
import com.galvidex.pingerrestrequest.AppComponent2
import com.galvidex.pingerrestrequest.request.connectors.HttpConnector
import com.galvidex.pingerrestrequest.request.secure.manager.ConnectionManager
import toothpick.Scope
import java.util.concurrent.ExecutorService

/** Provides PingerRestRequest's AppComponent2 dependencies from a Toothpick scope. */
class ScopeDependencyProvider(private val scope: Scope) : AppComponent2 {
    override val backgroundWorker: NetworkAuthFailure
        get() = scope.getInstance(NetworkAuthFailure::class.java)
    override val okHttpConnector: HttpConnector
        get() = scope.getInstance(HttpConnector::class.java)
    override val sessionStore: DeviceInformation
        get() = scope.getInstance(DeviceInformation::class.java)
    override val networkBackgroundRestrictor: BackgroundRestrictor2
        get() = scope.getInstance(BackgroundRestrictor2::class.java)
    /**
     * Looked up by name qualifier, which must match the scope's binding name exactly; that name
     * keeps it apart from multiThreadExecutor.
     */
    override val singleThreadExecutor: ExecutorService
        get() = scope.getInstance(ExecutorService::class.java, "Single Threaded Executor Service")
    override val eventBus: Logger2
        get() = scope.getInstance(Logger2::class.java)
    override val clock: ErrorCallback
        get() = scope.getInstance(ErrorCallback::class.java)
    override val networkRequestManager: RequestCallback
        get() = scope.getInstance(RequestCallback::class.java)
    /**
     * Same type as singleThreadExecutor; only the name qualifier selects a different binding.
     */
    override val multiThreadExecutor: ExecutorService
        get() = scope.getInstance(ExecutorService::class.java, "Multi Threaded Executor Service")
    override val retryPolicy: NetworkConfig
        get() = scope.getInstance(NetworkConfig::class.java)
    override val logger: NetworkUserInfo
        get() = scope.getInstance(NetworkUserInfo::class.java)
    override val connectionManager: ConnectionManager
        get() = scope.getInstance(ConnectionManager::class.java)
}
