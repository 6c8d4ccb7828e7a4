package supportprovider

import com.galvidex.textfree.call.activities.SupportLogin
import com.galvidex.textfree.call.supportmenu.SupportActivity

/**
 * Gives the support screens of a product.
 */
interface SupportClassProvider {
    val supportActivityClass: Class<out SupportActivity>
    val supportLoginClass: Class<out SupportLogin>
}
