/*
 * Suspending task that returns the result of z.b(null) when h.u() holds, and otherwise an empty
 * list.
 */
package messaging.app

import messaging.app.if0
import com.braze.Braze

class UdmFeatureFlagsFetchTask(private val braze: Braze) {
    suspend operator fun invoke() = (braze.udm as if0).let {
        if (it.h.u()) {
            it.z.b(null)
        } else {
            listOf()
        }
    }
}
