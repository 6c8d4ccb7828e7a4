package com.galvidex.textfree.call.util.calling

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.resources.StringIds
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import com.galvidex.utilities.navigation.NativeCallNavigator
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import javax.inject.Inject
import toothpick.Lazy

/**
 * Emergency numbers cannot be called through the app: they are handed to the phone's own dialer,
 * with a note that says why.
 */
class EmergencyCallHandler @Inject constructor(
    private val nativeCallNavigator: NativeCallNavigator,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val navigationHelper: Lazy<NavigationHelper>
) {

    /**
     * Tells the user that the app cannot place emergency calls and opens the phone's dialer with
     * [phoneNumber].
     */
    fun handleEmergencyCall(activity: Activity?, phoneNumber: String?) {
        if (activity == null || activity.isFinishing) {
            return
        }
        Toast.makeText(activity, StringIds.emergency_calling_message, Toast.LENGTH_LONG).show()
        nativeCallNavigator.dial(activity, phoneNumber, null, emptyList())
    }

    /**
     * The server ended a call to [phoneNumber] because it was an emergency call.
     */
    fun handleBlockedCall(activity: Activity?, phoneNumber: String?) {
        handleEmergencyCall(activity, phoneNumber)
    }

    /**
     * A call to [phoneNumber] failed because it was an emergency call.
     */
    fun handleError(activity: Activity?, phoneNumber: String?) {
        handleEmergencyCall(activity, phoneNumber)
    }

    /**
     * Calls [destination] through the app, or hands it to the phone's dialer when it is an
     * emergency number.
     */
    fun handleCall(activity: FragmentActivity?, destination: String) {
        if (activity == null) {
            return
        }
        if (phoneNumberValidator.isEmergencyNumber2(destination)) {
            handleEmergencyCall(activity, destination)
        } else {
            navigationHelper.get().callNumber(activity, destination, null)
        }
    }
}
