/*
 * Injectable holder whose auto-login flag is always false.
 */
package com.galvidex.common.login.autologin

import javax.inject.Inject

internal class AutoLoginData @Inject constructor() {
    val isEnabled = false
}
