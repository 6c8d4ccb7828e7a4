package app.ui.common

import com.galvidex.base.util.toPairOf
import et.Pair2

object CommonStrings {
    /**
     * Shared continue label, held as the pair that toPairOf builds.
     */
    val continueLabel: Pair2<String, String> = "Continue".toPairOf()
}
