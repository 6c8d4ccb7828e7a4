package calldata

import com.galvidex.textfree.call.contacts.domain.model.OnnetStatus
import java.io.Serializable

/**
 * The party an outgoing call goes to: the number in E.164 form, the name shown for it and whether
 * it is on the app's own network.
 */
data class CallData(
    val phoneNumberE164: String,
    val displayName: String?,
    val onnetStatus: OnnetStatus?
) : Serializable {

    /**
     * True when the number belongs to a user of the app's network.
     */
    val isOnPingerNetwork: Boolean
        get() = onnetStatus == OnnetStatus.PINGER_ASSIGNED || onnetStatus == OnnetStatus.PINGER_REGISTERED
}
