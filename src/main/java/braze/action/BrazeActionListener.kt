/*
 * Receives a BrazeAction raised from an in-app message and returns a Boolean.
 */
package braze.action

import com.braze.models.inappmessage.IInAppMessage

interface BrazeActionListener {
    fun handle(inAppMessage: IInAppMessage, action: BrazeAction): Boolean
}
