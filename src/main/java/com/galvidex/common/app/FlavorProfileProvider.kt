/*
 * Supplies the injected FlavorProfile wherever a UserProfile is requested; the Lazy wrapper defers
 * building the profile until the first get call.
 */
package com.galvidex.common.app

import com.galvidex.common.bean.FlavorProfile
import com.galvidex.common.beans.UserProfile
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import toothpick.Lazy
import toothpick.ProvidesSingletonInScope

@Singleton
@ProvidesSingletonInScope
class FlavorProfileProvider : Provider<UserProfile> {
    @Inject
    lateinit var lazyFlavorProfile: Lazy<FlavorProfile>

    override fun get(): UserProfile {
        return lazyFlavorProfile.get()
    }
}
