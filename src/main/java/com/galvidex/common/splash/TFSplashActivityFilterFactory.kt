package com.galvidex.common.splash

import com.galvidex.textfree.call.registration.view.RegisterActivity
import messaging.registry.ClassRegistry

import javax.inject.Inject

class TFSplashActivityFilterFactory @Inject constructor() : ClassRegistry {
    /**
     * Returns a one-element set holding only the RegisterActivity class.
     */
    override fun getClasses(): Set<Class<*>> {
        return setOf(RegisterActivity::class.java)
    }
}
