/*
 * Supplies the support menu and support login activity classes through the SupportClassProvider
 * interface, letting navigation code start either screen by class.
 */
package com.galvidex.textfree.call.support

import supportprovider.SupportClassProvider
import com.galvidex.textfree.call.activities.SupportLogin
import com.galvidex.textfree.call.supportmenu.SupportActivity
import javax.inject.Inject

class TFSupportClassProvider @Inject constructor() : SupportClassProvider {

    override val supportActivityClass: Class<out SupportActivity> = SupportActivity::class.java

    override val supportLoginClass: Class<out SupportLogin> = SupportLogin::class.java
}
