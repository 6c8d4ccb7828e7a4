/*
 * Maps an SdkProvider to a newly built AdapterSdk initializer for the Facebook, AppLovin or Vungle
 * providers; each call creates a fresh instance rather than reusing one.
 */
package app.sdk

import ad.api.AdapterSdk
import ad.types.SdkProvider
import app.ads3.AppLovinSdkInitializer
import app.ads3.FacebookSdkInitializer
import app.ads3.VungleSdkInitializer
import debug.Assertions

object SdkInitializerFactory {
    @JvmStatic
    fun createSdkInitializer(initializableSdk: SdkProvider): AdapterSdk? {
        return when (initializableSdk) {
            SdkProvider.FacebookSDK -> FacebookSdkInitializer()
            SdkProvider.AppLovinSDK -> AppLovinSdkInitializer()
            SdkProvider.VungleSDK -> VungleSdkInitializer()
            else -> {
                Assertions.assertCondition(false, "Unhandled SDK: $initializableSdk")
                null
            }
        }
    }
}
