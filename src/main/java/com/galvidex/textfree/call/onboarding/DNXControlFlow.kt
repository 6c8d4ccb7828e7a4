/*
 * Picks and opens the next screen of the number-selection flow from saved DnxFlowPreferences, so
 * the flow can resume where it stopped. nextDestination decides from the saved area code, screen
 * marker and phone-number JSON. navigateTo starts the activity for the chosen screen and finishes
 * the caller. The flow mode comes from the saved assign mode, and defaults to REGISTRATION.
 */
package com.galvidex.textfree.call.onboarding

import android.app.Activity
import com.galvidex.base.component.ControlFlow
import com.galvidex.common.store.preferences.DnxFlowPreferences
import com.galvidex.textfree.call.activities.base.NumberSearchActivity
import com.galvidex.textfree.call.registration.view.AreaCodeIntentProvider
import com.galvidex.utilities.providers.IntentProvider
import registration.AssignNumberMode
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DNXControlFlow @Inject constructor(
    private val dnxFlowPreferences: DnxFlowPreferences,
    private val areaCodeIntentProvider: AreaCodeIntentProvider,
    private val intentProvider: IntentProvider
) : ControlFlow<DNXControlFlow.Destination>() {

    companion object {
        private const val KEY_PHONE_NUMBER_LIST = "phone_numbers_list"
        private const val KEY_AREA_CODE = "area_code"
        private const val KEY_REG_FLOW_TYPE = "flow_type"
    }

    override suspend fun nextDestination(from: Destination?): ControlFlow.Destination {
        // The from argument is not consulted. With a blank code or a screen of 0 the result is
        // SearchAreaCodes. With a code, JSON present and a screen other than 1 it is Completed.
        // Otherwise it is SelectPhoneNumber; for example, code set, screen 2 and blank JSON give
        // SelectPhoneNumber.
        return if (!dnxFlowPreferences.lastKnownCode.isNullOrBlank() && dnxFlowPreferences.lastKnownScreen != 0) {
            if (!dnxFlowPreferences.lastKnownPhoneNumberJson.isNullOrBlank() && dnxFlowPreferences.lastKnownScreen != 1) {
                ControlFlow.Destination.CompletedDestination
            } else Destination.SelectPhoneNumberDestination
        } else Destination.SearchAreaCodesDestination
    }

    override fun navigateTo(destination: Destination, fromActivity: Activity) {
        // A stored value that fromValue cannot map falls back to REGISTRATION.
        val flowType =
            AssignNumberMode.fromValue(dnxFlowPreferences.lastKnownAssignNumberMode) ?: AssignNumberMode.REGISTRATION
        // Only this sealed type's two screens can arrive here. CompletedDestination is a plain
        // ControlFlow.Destination and is not handled by this method.
        when (destination) {
            Destination.SearchAreaCodesDestination -> {
                fromActivity.startActivity(
                    areaCodeIntentProvider.createIntent(
                        fromActivity, flowType
                    )
                )
                // Finishing the caller keeps Back from returning to the screen that launched the
                // flow step.
                fromActivity.finish()
            }

            Destination.SelectPhoneNumberDestination -> {
                fromActivity.startActivity(
                    intentProvider.createIntent(fromActivity, NumberSearchActivity::class.java).let { intent ->
                        dnxFlowPreferences.lastKnownPhoneNumberJson?.let {
                            intent.putExtra(
                                KEY_PHONE_NUMBER_LIST,
                                it
                            )
                        }

                        dnxFlowPreferences.lastKnownCode?.let { intent.putExtra(KEY_AREA_CODE, it) }

                        intent.putExtra(
                            KEY_REG_FLOW_TYPE,
                            flowType
                        )
                        intent
                    }
                )
                fromActivity.finish()
            }
        }
    }


    sealed class Destination : ControlFlow.Destination() {

        /**
         * Short toString names replace the data object defaults.
         */
        data object SearchAreaCodesDestination : Destination() {
            override fun toString(): String = "SearchAreaCodes"
        }

        data object SelectPhoneNumberDestination : Destination() {
            override fun toString(): String = "SelectPhoneNumber"
        }
    }
}
