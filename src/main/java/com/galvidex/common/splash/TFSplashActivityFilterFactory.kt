/*
 * A ClassRegistry that holds exactly one class, RegisterActivity; the getter builds a new set on
 * each read.
 */
package com.galvidex.common.splash

import com.galvidex.textfree.call.registration.view.RegisterActivity
import messaging.registry.ClassRegistry

import javax.inject.Inject

class TFSplashActivityFilterFactory @Inject constructor() : ClassRegistry {
    override val classes: Set<Class<*>>
        get() = setOf(RegisterActivity::class.java)
}
