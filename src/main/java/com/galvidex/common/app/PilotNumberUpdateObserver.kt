/*
 * Injectable singleton holding a private MutableStateFlow of String values.
 */
package com.galvidex.common.app

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow

@Singleton
class PilotNumberUpdateObserver @Inject constructor() {
    private val pilotNumberFlow = MutableStateFlow("")
}
