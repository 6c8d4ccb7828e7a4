/*
 * Maps settings intent events to tasks for this app. It handles clicks on app-exclusive items and
 * on the default ringtone row, and passes everything else to the shared BaseSettingsActionFactory.
 * Subscription items produce a task that sends LaunchSubscriptionScreen through the view model,
 * and SettingsFragment turns that command into navigation.
 */
package com.galvidex.textfree.settings.factory

import com.galvidex.base.mvi.SuspendRunAction
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.settings.SettingsRow
import com.galvidex.common.settings.viewmodel.BaseSettingsViewModel
import com.galvidex.common.settings.viewmodel.SettingsEvent
import com.galvidex.common.settings.viewmodel.factory.BaseSettingsActionFactory
import com.galvidex.common.settings.viewmodel.factory.SettingsReducerFactory
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.settings.SettingsCommand
import com.galvidex.textfree.settings.TextfreeSettingsItem
import com.galvidex.textfree.settings.action.RingtoneSettingsAction
import com.galvidex.base.util.SdkChecker
import javax.inject.Inject

/**
 * Reducer factory for Textfree Settings Events.
 */
class TextfreeSettingsActionFactory @Inject constructor(
    private val baseSettingsActionFactory: BaseSettingsActionFactory,
    private val permissionChecker: PermissionChecker,
    private val sdkChecker: SdkChecker,
) : SettingsReducerFactory {
    /**
     * Returns a task rather than running it. A null result can only come from the base factory,
     * whose result is passed through unchanged.
     */
    override fun createReducer(
        intent: SettingsEvent.IntentEvent,
        viewModel: BaseSettingsViewModel
    ): SuspendTask? =
        when (intent) {
            is SettingsEvent.IntentEvent.ItemClicked -> {
                // Binding item lets the smart cast carry into the nested checks. Any row that is
                // neither an app item nor DefaultRingtoneRow goes to the base factory.
                when (val item = intent.item) {
                    is TextfreeSettingsItem -> {
                        when (item) {
                            // RemoveAdsItem is a singleton object, so it is matched by equality
                            // rather than with is.
                            TextfreeSettingsItem.RemoveAdsItem -> SuspendRunAction {
                                viewModel.sendCommand(
                                    SettingsCommand.LaunchSubscriptionScreen(
                                        FlavoredSubscriptionProduct.NoAds
                                    )
                                )
                            }

                            is TextfreeSettingsItem.TextfreePlusSubscription -> SuspendRunAction {
                                // The subscriber's current product is relaunched when there is
                                // one. When subscriptionInfo is null, the elvis falls back to
                                // ReserveNumberMonthly.
                                val subscriptionProduct =
                                    item.subscriptionInfo?.activeProduct ?: FlavoredSubscriptionProduct.ReserveNumberMonthly
                                // As with RemoveAdsItem, startPurchaseImmediately is left at its
                                // default of false.
                                viewModel.sendCommand(
                                    SettingsCommand.LaunchSubscriptionScreen(
                                        subscriptionProduct,
                                    )
                                )
                            }
                        }
                    }

                    is SettingsRow.DefaultRingtoneRow -> RingtoneSettingsAction(
                        permissionChecker,
                        viewModel,
                        sdkChecker
                    )

                    else -> baseSettingsActionFactory.createReducer(intent, viewModel)
                }
            }

            else -> baseSettingsActionFactory.createReducer(intent, viewModel)
        }
}
