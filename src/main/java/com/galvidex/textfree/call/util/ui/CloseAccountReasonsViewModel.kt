/*
 * Runs a close-account survey. setReasons first fills a selection map with every reason set to
 * false and pairs each reason with an analytics event name. The UI shows the reasons, and checkbox
 * taps update the selections. onDeactivateClicked sends the deactivation request. Once the account
 * is deactivated, onAccountDeactivated picks the next screen from a subscription check, logs the
 * chosen reasons and a confirmation event, and then deletes the stored Smart Lock credential in
 * the background.
 */
package com.galvidex.textfree.call.util.ui

import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.common.credential.entities.SmartLockUserCredentials
import com.galvidex.common.credential.usecase.DeleteSmartLockCredentialsUseCase
import com.galvidex.common.store.preferences.persistent.PersistentApplicationPreferences
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.net.PingerRequestProvider
import com.galvidex.textfree.call.subscriptions.domain.usecases.HasAnySubscription
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger
import kotlinx.coroutines.launch
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CloseAccountReasonsViewModel @Inject constructor(
    private val analyticsWrapper: AnalyticsWrapper,
    private val pingerRequestProvider: PingerRequestProvider,
    private val deleteSmartLockCredentialsUseCase: DeleteSmartLockCredentialsUseCase,
    private val firebaseAnalyticsEventsLogger: FirebaseAnalyticsEventsLogger,
    private val persistentApplicationPreferences: PersistentApplicationPreferences,
    private val doesGoogleThinkWeHaveAnySubscription: HasAnySubscription
) : ViewModel() {

    /**
     * Set only by setReasons, which must run before onAccountDeactivated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var reasonEventsMap : Map<String, String>
    /**
     * Keys keep insertion order (mutableMapOf and toMutableMap build LinkedHashMaps), so the order
     * passed to setReasons sets both the display order and which key is last.
     */
    private var reasonSelections: MutableMap<String, Boolean> = mutableMapOf()

    fun setReasons(reasons: List<String>, events: List<String>) {
        // Calling this again replaces earlier selections. Duplicate reasons collapse into one key.
        this.reasonSelections = reasons.associateWith { false }.toMutableMap()
        // zip stops at the shorter list: with reasons [a, b, c] and events [x, y], c has no event,
        // so selecting it adds nothing to the logged reason string.
        this.reasonEventsMap = reasons.zip(events).toMap()
    }

    fun displayReasons(closeAccountReasonsUI: CloseAccountReasonsUI) {
        reasonSelections.keys.forEach {
            // Passes true only for the last key in setReasons order; the stored selections are
            // not read here.
            closeAccountReasonsUI.displayDeactivateReason(it == reasonSelections.keys.last(), it)
        }
        closeAccountReasonsUI.addSeparator()
    }

    fun onDeactivateClicked(closeAccountReasonsUI: CloseAccountReasonsUI) {
        // This only submits the request and shows the spinner. Of these methods, only
        // onReasonSetCompleted hides it again.
        pingerRequestProvider.submitRequest("deactivate_account")
        closeAccountReasonsUI.showSpinner()
    }

    /**
     * Tags missing from setReasons are ignored, so the set of reasons never grows after init.
     */
    fun onReasonChecked(checked: Boolean, tag: String) {
        reasonSelections.keys.forEach {
            if (it == tag) {
                reasonSelections[tag] = checked
            }
        }
    }

    fun onAccountDeactivated(closeAccountReasonsUI: CloseAccountReasonsUI) {
        // Navigation happens first. Tracking and credential deletion below run after either
        // branch.
        if (doesGoogleThinkWeHaveAnySubscription()) {
            closeAccountReasonsUI.navigateToSubscriptionReminderFragment()
        } else {
            closeAccountReasonsUI.navigateToThankYouFragment()
        }

        // Reads reasonEventsMap, so this throws if setReasons was never called.
        trackSurveyResult(
            surveyResults = reasonSelections,
            surveyResultsMap = reasonEventsMap
        )
        trackCloseAccountConfirmed()

        onDeleteSmartLockCredential()
    }

    /**
     * Returns the launched Job. The job is tied to viewModelScope and stops if the scope is
     * cleared. The credential id comes from persistent preferences, with null as the other field.
     */
    fun onDeleteSmartLockCredential() = viewModelScope.launch {
        val credentials = SmartLockUserCredentials(null, persistentApplicationPreferences.getSmartLockCredentialId())
        deleteSmartLockCredentialsUseCase.invoke(credentials)
    }

    fun onReasonSetCompleted(isError: Boolean, closeAccountReasonsUI: CloseAccountReasonsUI) {
        closeAccountReasonsUI.hideSpinner()
        // isError false goes to home; true keeps the user here with a no-internet message.
        if (!isError) closeAccountReasonsUI.navigateToHome() else closeAccountReasonsUI.showNoInternetMessage()
    }

    private fun trackSurveyResult(surveyResults: Map<String, Boolean>, surveyResultsMap: Map<String, String>) {
        // This filtered copy only decides whether to log. The event strings below filter
        // surveyResultsMap again.
        val surveyResultsOnly = surveyResults.filter { (_, selected) ->
            selected
        }

        if (surveyResultsOnly.isNotEmpty()) {
            // Selected reasons map to event names joined in setReasons order; selecting a and b
            // with {a=x, b=y} gives "x,y".
            analyticsWrapper.startEvent("Close_account_survey", Firebase, AnalyticsProviderId)
                .withParams(
                    "reason" to surveyResultsMap.filterKeys { key ->
                        surveyResults[key] == true
                    }.values.joinToString(","))

            // Gets the same comma-joined string as the analytics event, built a second time.
            firebaseAnalyticsEventsLogger.logAccountClosed(
                surveyResultsMap.filterKeys { key ->
                    surveyResults[key] == true
                }.values.joinToString(",")
            )
        }
    }

    private fun trackCloseAccountConfirmed() {
        // Always logged, unlike the survey event. With no reason checked, survey is "N" and
        // trackSurveyResult logs nothing.
        analyticsWrapper.startEvent("Close_account_confirmed", Firebase, AnalyticsProviderId)
            .withParams(
                "survey" to if (reasonSelections.filter { (_, selected) ->
                        selected
                    }.isNotEmpty()) "Y" else "N"
            )
    }
}
