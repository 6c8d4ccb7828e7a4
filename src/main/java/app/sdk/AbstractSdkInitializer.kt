package app.sdk

import ad.api.AdContext
import ad.api.AdapterSdk
import ad.types.AdNetworkType
import android.app.Activity

/**
 * Base of the ad network SDK initializers: loadAd starts the SDK through initialize, and a
 * reported success marks the SDK as initialized. Lifecycle calls are ignored unless overridden.
 */
abstract class AbstractSdkInitializer : AdapterSdk {

    @Volatile
    private var initialized = false

    abstract fun initialize(connector: AdContext, listener: AdapterSdk.InitListener?)

    abstract fun getSdkName(): String

    abstract fun getSdkType(): AdNetworkType

    override fun loadAd(context: AdContext, listener: AdapterSdk.InitListener?) {
        initialize(context, listener)
    }

    override fun getName(): String = getSdkName()

    override fun isInitialized(): Boolean = initialized

    fun reportInitSuccess(listener: AdapterSdk.InitListener?) {
        initialized = true
        listener?.onSuccess()
    }

    fun reportInitError(listener: AdapterSdk.InitListener?) {
        listener?.onError()
    }

    override fun initialize(activity: Activity) {}

    override fun onDestroy(activity: Activity) {}

    override fun onPause(activity: Activity) {}

    override fun onResume(activity: Activity) {}

    override fun reset() {}
}
