/*
 * Commands for the settings screen, each a subclass that carries only the data needed to carry it
 * out, such as a scroll target, a tone type, a dialog with its callback or a section to open.
 * Data-carrying commands are data classes and compare by value. Commands with no data are single
 * objects. Sections to open come from the nested SettingsSection enum.
 */
package com.galvidex.common.settings.viewmodel

import app.resources.StringIds
import com.galvidex.base.ui.dialog.DialogInfo
import com.galvidex.textfree.call.beans.RingtoneSelection
import com.galvidex.textfree.call.billing.product.SubscriptionProduct

/**
 * Abstract, so commands declared in other packages can extend it.
 */
abstract class SettingsAction {
    data class ScrollAndFocus(val itemTitle: Int): SettingsAction()
    data class ChooseTone(val toneType: RingtoneSelection.ToneType): SettingsAction()
    /**
     * Lambdas compare by identity, so two ShowDialog values built with separate callbacks are
     * never equal even with the same DialogInfo; the default empty callback lets a dialog appear
     * with no positive-button work.
     */
    data class ShowDialog(val info: DialogInfo, val onPositiveClick: () -> Unit = {}): SettingsAction()

    data class LaunchPurchaseDetails(val currentProduct: SubscriptionProduct?): SettingsAction()
    data class ManageItems(val manageItemsMode: Int) : SettingsAction()
    data class ShowLoading(val show: Boolean = true) : SettingsAction()
    data class SendEmail(val to: List<String>, val subject: String, val body: String) : SettingsAction()
    data class ShareData(val dataToShare: String, val shareTitle: Int = StringIds.menu_item_share) : SettingsAction()

    /**
     * The command holds onGranted for the receiver to run, so the follow-up work travels with the
     * request.
     */
    data class RequestContactsPermission(val onGranted: () -> Unit) : SettingsAction()

    data class RequestStoragePermission(val onGranted: () -> Unit) : SettingsAction()

    /**
     * A null bundleMap, the default, is a different value from an empty map.
     */
    data class LaunchActivity(val launchableActivity: SettingsSection, val bundleMap: Map<String, String>? = null) : SettingsAction()

    /**
     * NavigateBack and Refresh carry no data, so each is a single shared instance.
     */
    object NavigateBack : SettingsAction()
    object Refresh : SettingsAction()

    enum class SettingsSection {
        MANAGE_GREETINGS,
        SUPPORT,
        CONTENT_PREFERENCES,
        ACCOUNT
    }
}
