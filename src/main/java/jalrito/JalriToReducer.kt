/*
 * reduce returns a copy of the given view state in which only the phone number and the permission
 * list are replaced; the data class copy carries every other field over. The list is rebuilt from
 * the SDK checks on each call. It has four items when both checks pass, three when only isAtLeastS
 * passes, and two when neither does. Nothing is cached between calls.
 */
package jalrito

import app.resources.Drawables
import app.resources.StringIds
import app.resources2.ResDrawable
import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.base.util.SdkChecker
import com.galvidex.base.util.StringMessage
import com.galvidex.common.beans.UserProfile
import com.galvidex.textfree.call.jalrito.viewmodel.JalriToViewState
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import permissions.PermissionDescription
import permissions.PermissionItem

/**
 * Fills the pre-permission screen: the user's formatted number and the permissions the app goes
 * on to ask for, in the order they are asked (notifications from Android 13, microphone, phone
 * from Android 12, contacts).
 */
class JalriToReducer(
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val profile: UserProfile,
    private val sdkChecker: SdkChecker
) : ViewStateMapper<JalriToViewState> {

    /**
     * profile.phoneNumber is read and formatted on each call, not once at construction.
     */
    override suspend fun reduce(viewState: JalriToViewState): JalriToViewState =
        viewState.copy(
            phoneNumber = phoneNumberFormatter.formatPhoneNumber(profile.phoneNumber),
            listOfPermissions = buildList {
                // buildList keeps insertion order, so the order of the add calls below is the
                // order of the list.
                if (sdkChecker.isAtLeastAndroidT()) {
                    add(
                        PermissionItem(
                            ResDrawable.ic_notification_sync,
                            null,
                            PermissionDescription(listOf(StringMessage(StringIds.pre_permission_notifications_description)))
                        )
                    )
                }
                // The microphone item is added with no condition. Like the notification item, it
                // passes null in the second slot, where the phone and contacts items pass a string
                // id.
                add(
                    PermissionItem(
                        Drawables.ic_microphone,
                        null,
                        PermissionDescription(listOf(StringMessage(StringIds.pre_permission_microphone_description)))
                    )
                )
                // The phone item carries four description lines and sets showBullets to true, as
                // the contacts item does with its two lines.
                if (sdkChecker.isAtLeastS()) {
                    add(
                        PermissionItem(
                            ResDrawable.ic_call,
                            StringIds.phone,
                            PermissionDescription(
                                listOf(
                                    StringMessage(StringIds.pre_permission_phone_description_1),
                                    StringMessage(StringIds.pre_permission_phone_description_2),
                                    StringMessage(StringIds.pre_permission_phone_description_3),
                                    StringMessage(StringIds.pre_permission_phone_description_4)
                                ),
                                showBullets = true
                            )
                        )
                    )
                }
                // Contacts always comes last; when neither check passes, the list is just
                // microphone then contacts.
                add(
                    PermissionItem(
                        ResDrawable.ic_contacts,
                        StringIds.contacts,
                        PermissionDescription(
                            listOf(
                                StringMessage(StringIds.pre_permission_contacts_description_1),
                                StringMessage(StringIds.pre_permission_contacts_description_2)
                            ),
                            showBullets = true
                        )
                    )
                )
            }
        )
}
