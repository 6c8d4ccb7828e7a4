/*
 * Pairs a Braze interaction kind with an optional URL and Bundle.
 */
package braze.action

import android.os.Bundle

data class BrazeAction(
    val interaction: BrazeInteraction,
    val url: String? = null,
    val bundle: Bundle? = null
)
