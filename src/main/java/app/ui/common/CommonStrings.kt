/*
 * Shares one UI string pair, built when the object is first accessed.
 */
package app.ui.common

import com.galvidex.base.util.toPairOf

object CommonStrings {
    val continueLabel: Pair<String, String> = "Continue".toPairOf()
}
