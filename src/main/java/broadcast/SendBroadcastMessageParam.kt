/*
 * Bundles optional text, two mutable media URLs and a required recipientListId.
 */
package broadcast

data class SendBroadcastMessageParam(

    val text: String? = null,
    var mediaUrLow: String? = null,
    var mediaUrlHigh: String? = null,
    val recipientListId: String)
