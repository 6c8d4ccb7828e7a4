/*
 * Injectable AutoLoginCheck implementation that is built with no dependencies.
 */
package com.galvidex.common.app.startup

import javax.inject.Inject

class TFCheckForAutoLoginData @Inject constructor() : AutoLoginCheck {
    override fun invoke() {

    }
}
