package com.galvidex.textfree.call.abtest

import app.abtesting.AbTestingFetchRequest
import app.abtesting.AbTestingTrackRequest
import app.ads2.AdsController
import android.content.Context
import android.content.SharedPreferences
import android.os.Message
import android.text.TextUtils
import androidx.annotation.StringRes
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.messaging.MessageHelper
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.BaseUrlRequest
import com.galvidex.common.net.requests.DefaultBatchRequest
import com.galvidex.common.net.requests.Request
import com.galvidex.common.store.preferences.persistent.PersistentAbTestingPreferences
import com.galvidex.common.store.preferences.persistent.PersistentDevicePreferences
import com.galvidex.common.store.preferences.persistent.PersistentLoggingPreferences
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.util.helpers.VersionProvider
import debug.Assertions
import config.BuildConfig
import javax.inject.Inject
import javax.inject.Singleton
import toothpick.Lazy

/**
 * AbTestingManager manages A/B Test experiments requests.
 */
@Singleton
class AbTestManager @Inject constructor(
	context: Context,
	private val sharedPrefs: ShadowAbTestSharedPreferences,
	private val abTestingCodes: AbTestingCodes,
	private val loggingPreferences: PersistentLoggingPreferences,
	private val devicePreferences: PersistentDevicePreferences,
	private val onboardingPreferences: PersistentAbTestingPreferences.OnboardingOptimization,
	private val versionProvider: VersionProvider,
	private val tfService: Lazy<TFService>,
	private val logger: PingerLogger
) : RequestCompletionListener {

	companion object {

		/**
		 * The log tag for the class.
		 */
		private const val LOG_TAG = "AbTestManager: "

		/**
		 * The preferences file name for the class.
		 */
		private const val PREFS_NAME = "com.galvidex.textfree.settings.abtesting"

		/**
		 * The "None" option name.
		 */
		val noneOption = "None" // NLS-DO-NOT-TRANSLATE

		/**
		 * Provide a [String] resource.
		 */
		fun getStringResource(context: Context, @StringRes stringId: Int): String {
			return context.getString(stringId)
		}

		/**
		 * The tracking interval constant.
		 */
		private const val TRACKING_INTERVAL = 60 * 60 * 1000L // 1 hour
	}

	private val optionsByFeature: MutableMap<String, List<String>> = mutableMapOf()
	private val prefs: SharedPreferences =
		context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

	/**
	 * Registers for fetch (1055) and tracking (1056) completions, the two codes handled in
	 * onRequestCompleted, then fills the option map.
	 */
	init {
		// Messages for A/B Testing requests (fetch and tracking)
		RequestService.getInstance().addListener(1055, this)
		RequestService.getInstance().addListener(1056, this)
		loadOptions()
	}

	/**
	 * Returns a request to send to the server for the specified A/B test.
	 *
	 * @param featureName Name of the A/B test.
	 * @return An AbTestingFetchRequest instance.
	 */
	private fun buildFeatureRequest(featureName: String): AbTestingFetchRequest {
		return AbTestingFetchRequest(
			featureName,
			getOptions(featureName),
			versionProvider.versionName,
			devicePreferences.getDeviceId()
		)
	}

	/**
	 * Returns a list of options for the specified featureName.
	 */
	private fun getOptions(featureName: String): List<String>? {
		// An empty map triggers a reload, so a lookup still finds options if nothing has been
		// loaded yet.
		if (optionsByFeature.isEmpty()) {
			loadOptions()
		}
		val options = optionsByFeature[featureName]
		Assertions.check(BuildConfig.DEBUG && options != null, "Missing options for feature $featureName")
		return options
	}

	/**
	 * Checks if there are any shadow a/b test values.
	 * Return shadow if it is present else return the given value.
	 */
	private fun resolveOption(abTestName: String, originalValue: String): String {
		val shadowOption = sharedPrefs.getAbTestValue(abTestName)
		// A non-empty shadow value overrides the given value; a null or empty shadow falls back to
		// originalValue.
		return if (!TextUtils.isEmpty(shadowOption)) shadowOption!! else originalValue
	}

	/**
	 * Apply the chosen [optionName] for the required A/b test feature.
	 */
	private fun applyChosenOption(optionName: String) {
		// Observe the shadowing functionality.
		val resolvedOption = resolveOption(abTestingCodes.fullscreenAdTestCodes.featureFlag, optionName)
		// Ads opt-in is on only when the resolved option equals optionB; any other value,
		// including optionA, turns it off.
		AdsController.setAdsOptIn(resolvedOption == abTestingCodes.fullscreenAdTestCodes.valueBEnabled)
	}

	/**
	 * Handles error flows.
	 */
	private fun handleFeatureError(featureName: String) {
		// On a failed fetch onboarding falls back to optionA and records the reason, and the
		// fullscreen ad test falls back to optionA, which turns opt-in off.
		if (abTestingCodes.onboardingTestCodes.featureFlag == featureName) {
			saveProvidedOption(abTestingCodes.onboardingTestCodes.optionA)
			loggingPreferences.setSubEventOptionAOnboarding("Server_error") // NLS-DO-NOT-TRANSLATE
		}
		if (abTestingCodes.fullscreenAdTestCodes.featureFlag == featureName) {
			applyChosenOption(abTestingCodes.fullscreenAdTestCodes.valueADisabled)
		}
	}

	/**
	 * Handles successful flows.
	 */
	private fun handleSuccessResponse(featureName: String, optionName: String) {
		// Empty names are ignored. Only the fullscreen ad test acts here; onboarding is stored in
		// saveResponse.
		if (featureName.isNotEmpty() && optionName.isNotEmpty()) {
			logger.logInfo("${LOG_TAG}abTesting onSuccessResponse. Feature: $featureName, option: $optionName") // NLS-DO-NOT-TRANSLATE
			if (abTestingCodes.fullscreenAdTestCodes.featureFlag == featureName) {
				applyChosenOption(optionName)
			}

		}
	}

	/**
	 * Persist the response data so that it can be tracked later.
	 *
	 * @param featureName Name of the A/B test.
	 * @param optionName  Name of the option server commanded as the outcome.
	 */
	private fun saveResponse(featureName: String, optionName: String) {
		if (featureName.isNotEmpty() && optionName.isNotEmpty()) {
			// Stored as featureName to optionName so requestTrackingAsync can report it later; the
			// entry is removed once tracking succeeds.
			prefs.edit().putString(featureName, optionName).apply()
			if (abTestingCodes.onboardingTestCodes.featureFlag == featureName) {
				saveProvidedOption(optionName)
				loggingPreferences.setSubEventOptionAOnboarding("Server_configuration") // NLS-DO-NOT-TRANSLATE
			}
		}
	}

	/**
	 * Populates a HashMap with default options for features we are tracking.
	 */
	private fun loadOptions() {
		// Cleared first so the fullscreen ad entry does not linger from an earlier load once the
		// ads feature is off.
		optionsByFeature.clear()
		abTestingCodes.onboardingTestCodes.let { abTest ->
			optionsByFeature[abTest.featureFlag] = listOf(
				abTest.optionA,
				abTest.optionB,
				abTest.optionC
			)
		}
		// The fullscreen ad test is listed only while the ads feature is enabled.
		if (AdsController.isFeatureEnabled()) {
			abTestingCodes.fullscreenAdTestCodes.let { abTest ->
				optionsByFeature[abTest.featureFlag] = listOf(
					abTest.valueADisabled,
					abTest.valueBEnabled
				)
			}
		}
	}

	/**
	 * Clears all stored A/B testing data for the associated preferences.
	 */
	fun clearStoredResponses() {
		prefs.edit().clear().apply()
	}

	/**
	 * Creates a batch request to be sent to the server for every specified featureName.
	 *
	 * @param featuresNames An array of A/B test feature names which then create requests to be sent
	 * to the server.
	 * @return Request A batch request that includes all feature requests (if there are any).
	 */
	fun createTrackingRequest(vararg featuresNames: String): BaseUrlRequest? {
		// With no names there is no batch, and null is returned.
		if (featuresNames.size > 0) {
			val requests: MutableList<BaseUrlRequest> = ArrayList()
			for (featureName in featuresNames) {
				requests.add(buildFeatureRequest(featureName))
			}
			return DefaultBatchRequest(requests)
		}
		return null
	}

	fun getOptionsByFeature(): Map<String, List<String>> {
		// Returns the internal map itself, so later loadOptions calls show through to callers.
		return optionsByFeature
	}

	fun getSelectedOption(abTestName: String): String? {
		return when (abTestName) {
			abTestingCodes.onboardingTestCodes.featureFlag -> {
				onboardingPreferences.onBoardingOptimizationOption
			}
			abTestingCodes.fullscreenAdTestCodes.featureFlag -> {
				// Derived from the current ads state rather than stored: optionB when ads are
				// enabled, otherwise optionA.
				if (AdsController.isAdsEnabled()) abTestingCodes.fullscreenAdTestCodes.valueBEnabled
				else abTestingCodes.fullscreenAdTestCodes.valueADisabled
			}
			else -> {
				null
			}
		}
	}

	/**
	 * Saves the onboarding A/B test option (or its shadow value, if present).
	 */
	protected fun saveProvidedOption(providedOption: String) {
		val chosenOption = resolveOption(abTestingCodes.onboardingTestCodes.featureFlag, providedOption)
		onboardingPreferences.setOnboardingOptimizationOption(chosenOption)
	}

	/**
	 * Triggers an A/B testing request for all tracked A/B features.
	 */
	fun trackAllFeatures() {
		val validFeatures: MutableList<String> = ArrayList()
		for (feature in optionsByFeature.keys) {
			// Empty feature names are skipped so no request is built for them.
			if (TextUtils.isEmpty(feature)) {
				continue
			}
			validFeatures.add(feature)
		}
		trackFeatures(*validFeatures.toTypedArray())
	}

	/**
	 * Constructs a request for every pair (featureName, optionName) found in the tracking
	 * [SharedPreferences] file and enqueues it.
	 */
	fun requestTrackingAsync() {
		// With no stored responses, no batch is built.
		if (prefs.all.isEmpty()) {
			logger.logInfo("${LOG_TAG}requestAbTestingTrackAsync(): nothing to track") // NLS-DO-NOT-TRANSLATE
			return
		}
		val requests: MutableList<BaseUrlRequest> = ArrayList()
		for (featureName in prefs.all.keys) {
			val optionName = prefs.getString(featureName, null)
			// Empty or missing values are skipped.
			if (TextUtils.isEmpty(optionName)) {
				continue
			}
			requests.add(AbTestingTrackRequest(
				featureName,
				optionName,
				versionProvider.versionName,
				devicePreferences.getDeviceId()
			))
		}
		DefaultBatchRequest(requests).enqueue()
	}

	override fun onRequestCompleted(req: Request, message: Message) {
		when (message.what) {
			// A/B testing fetch
			1055 -> {
				if (!MessageHelper.isError(message)) {
					// On success message.obj carries the chosen option and its originating
					// request.
					val abTestingOption = message.obj as AbTestingFetchRequest.AbTestingOption
					val featureName = abTestingOption.request.featureName
					val optionName = abTestingOption.optionName
					handleSuccessResponse(featureName!!, optionName!!)
					// When signed in, the response is applied but not stored for tracking.
					val signedIn = tfService.get().isSignedIn()
					if (signedIn) {
						logger.logWarning("${LOG_TAG}abTesting response not saved for tracking! Feature: $featureName, option: $optionName ($signedIn)") // NLS-DO-NOT-TRANSLATE
						return
					}
					saveResponse(featureName, optionName)
					logger.logInfo("${LOG_TAG}saved abTesting response for later tracking. Feature: $featureName, option: $optionName") // NLS-DO-NOT-TRANSLATE
				} else {
					// On error the feature name comes from the request, because message.obj holds
					// the error.
					val featureName = (req as AbTestingFetchRequest).featureName
					handleFeatureError(featureName!!)
					logger.logWarning("${LOG_TAG}FeatureName: $featureName, ResponseWithError: ${message.obj}") // NLS-DO-NOT-TRANSLATE
				}
			}
			// A/B testing tracking
			1056 -> {
				if (!MessageHelper.isError(message)) {
					logger.logInfo("${LOG_TAG}successfully sent the abTesting tracking info")
					val r = req as AbTestingTrackRequest
					val featureName = r.featureName
					val optionName = r.optionName
					if (!TextUtils.isEmpty(featureName)) {
						// Removing the entry after a successful send keeps it from being reported
						// again.
						prefs.edit().remove(featureName).apply()
						logger.logInfo("${LOG_TAG}abTesting tracked featureName: $featureName. Server commanded: $optionName") // NLS-DO-NOT-TRANSLATE
					}
				}
			}
		}
	}

	/**
	 * Persists the chosen option in shared preferences.
	 */
	fun setOption(abTestName: String?, providedOption: String?) {
		var chosenOption: String? = providedOption
		// Picking "None" stores a null shadow value and applies nothing, so server or default
		// values resolve again.
		if (noneOption == chosenOption) {
			chosenOption = null
		}
		sharedPrefs.putAbTestValue(abTestName, chosenOption)
		if (chosenOption != null) {
			when (abTestName) {
				abTestingCodes.onboardingTestCodes.featureFlag -> {
					saveProvidedOption(chosenOption)
				}
				abTestingCodes.fullscreenAdTestCodes.featureFlag -> {
					applyChosenOption(chosenOption)
				}
			}
		}
	}

	/**
	 * Tracks periodically the A/B ads test request.
	 */
	fun trackIfStale() {
		if (AdsController.isFeatureEnabled()) {
			val timeout = AdsController.getAdsTimeout()
			// Track the fullscreen ads test to the backend.
			if (timeout < 0L || (System.currentTimeMillis() - timeout) > TRACKING_INTERVAL) {
				trackFeatures(abTestingCodes.fullscreenAdTestCodes.featureFlag)
				// The timestamp is reset right after enqueueing, not on completion, so a failed
				// request still waits a full interval.
				AdsController.setAdsTimeout(System.currentTimeMillis())
			}
		}
	}

	/**
	 * Tracks the onboarding test when no option is stored for it.
	 */
	fun trackDefaultIfUnset() {
		// Only an empty stored onboarding option triggers a request.
		if (TextUtils.isEmpty(onboardingPreferences.onBoardingOptimizationOption)) {
			trackFeatures(abTestingCodes.onboardingTestCodes.featureFlag)
		}
	}

	/**
	 * Triggers an A/B testing request for features we are tracking.
	 *
	 * @param featuresNames An array of A/B test feature names which are requested from the server.
	 */
	fun trackFeatures(vararg featuresNames: String) {
		val ab = createTrackingRequest(*featuresNames)
		ab?.enqueue()
	}
}
