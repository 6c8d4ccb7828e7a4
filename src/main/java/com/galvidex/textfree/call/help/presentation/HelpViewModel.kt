/*
 * Each on...Clicked handler writes one value into its own field, and the screen observes the
 * matching getter to act on it. Only the chat tap checks anything first: it turns into either a
 * chat start or the no-network message, never both. The deactivate-account visibility is a plain
 * MutableLiveData, unlike the other fields.
 */
package com.galvidex.textfree.call.help.presentation

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.resources.StringIds
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.help.SystemStatusUrlProvider
import com.galvidex.utilities.network.NetworkUtils
import javax.inject.Inject
import livedata.SingleLiveEvent

/**
 * Turns the help screen's taps into one-off events that the screen acts on.
 */
class HelpViewModel @Inject constructor(
    private val application: Application,
    private val systemStatusUrlProvider: SystemStatusUrlProvider,
    private val networkUtils: NetworkUtils,
) : ViewModel() {

    private val systemStatus = SingleLiveEvent<String?>()
    private val sendEmail = SingleLiveEvent<String>()
    private val startChat = SingleLiveEvent<Unit>()
    private val messageDialog = SingleLiveEvent<StringMessage>()
    private val openFaq = SingleLiveEvent<Unit>()
    private val openAppSettings = SingleLiveEvent<Unit>()
    private val deactivateAccount = SingleLiveEvent<Unit>()
    /**
     * A plain MutableLiveData keeps its last value, so an observer attached after onScreenCreated
     * still receives true. It holds no value until then, so observers get nothing before the
     * screen is created.
     */
    private val deactivateAccountVisible = MutableLiveData<Boolean>()

    /** The configured status page url, null when the configuration has none. */
    fun systemStatusEvent(): LiveData<String?> = systemStatus

    /** The address to write to. */
    fun sendEmailEvent(): LiveData<String> = sendEmail

    fun startChatEvent(): LiveData<Unit> = startChat

    fun messageDialogEvent(): LiveData<StringMessage> = messageDialog

    fun openFaqEvent(): LiveData<Unit> = openFaq

    fun openAppSettingsEvent(): LiveData<Unit> = openAppSettings

    fun deactivateAccountEvent(): LiveData<Unit> = deactivateAccount

    fun deactivateAccountVisibility(): LiveData<Boolean> = deactivateAccountVisible

    /**
     * Only ever sets true: nothing in this class hides the deactivate option again.
     */
    fun onScreenCreated() {
        deactivateAccountVisible.value = true
    }

    fun onManagePermissionsClicked() {
        openAppSettings.value = Unit
    }

    fun onFaqClicked() {
        openFaq.value = Unit
    }

    fun onSystemStatusClicked() {
        // The url is looked up on each tap, not cached, and a null result is passed on unchanged
        // for the screen to handle.
        systemStatus.value = systemStatusUrlProvider.getStatusUrl()
    }

    fun onDeactivateAccountClicked() {
        deactivateAccount.value = Unit
    }

    /**
     * The chat needs the network; offline, the screen shows the no-network message instead.
     */
    fun onChatClicked() {
        // Connectivity is checked at tap time, so a tap made offline never emits startChat, even
        // if the network comes back right after.
        if (networkUtils.isNetworkConnected()) {
            startChat.value = Unit
        } else {
            messageDialog.value = StringMessage(StringIds.error_no_network)
        }
    }

    fun onEmailSupportClicked() {
        // The address is resolved through the Application, so the view model needs no Activity
        // context to read the resource.
        sendEmail.value = application.getString(StringIds.support_email)
    }
}
