/*
 * Predicate over Braze in-app messages; matches decides whether a given message is accepted by the
 * filter.
 */
package inappmessage

import com.braze.models.inappmessage.IInAppMessage

interface InAppMessageFilter {

    fun matches(inAppMessage: IInAppMessage): Boolean
}
