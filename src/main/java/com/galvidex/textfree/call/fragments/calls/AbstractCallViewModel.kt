/*
 * Tracks whether the current SIP call is flagged as spam and publishes that as a live boolean, and
 * also resolves a phone number to a contact address for a callback. The spam state is recomputed
 * when the call id changes and whenever the spam cache notifies the registered listener.
 * startSpamMonitoring registers that listener and stopSpamMonitoring removes it. A true result
 * requires spam to be enabled, spam info to be present and the cached call id to match the current
 * one.
 */
package com.galvidex.textfree.call.fragments.calls

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galvidex.textfree.call.configuration.SpamConfigurationProvider
import com.galvidex.textfree.call.contacts.domain.usecase.GetOrInsertContact
import com.galvidex.textfree.call.beans.ContactAddress
import com.galvidex.textfree.call.spam.dal.SpamCache
import com.galvidex.textfree.call.spam.dal.entity.SpamInfo
import com.galvidex.textfree.call.voice.CallUtils
import contacts.toContactAddress
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AbstractCallViewModel @Inject constructor(
    private val spamCache: SpamCache,
    private val spamConfigurationProvider: SpamConfigurationProvider,
    private val callUtils: CallUtils,
    private val getOrInsertContact: GetOrInsertContact
) : ViewModel() {

    val spamState: LiveData<Boolean> get() = spamStateData
    private val spamStateData = MutableLiveData<Boolean>()
    /**
     * Until updateSipCallId runs, spam checks compare the cached call id against this empty id.
     */
    private var sipCallId: String = ""
    /**
     * Listener updates are posted through this main-thread scope because LiveData.value may only
     * be set on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    fun updateSipCallId(sipCallId: String) {
        this.sipCallId = sipCallId
        spamStateData.value = isSpamForCurrentCall(spamCache.getSpamInfo())
    }

    fun startSpamMonitoring() {
        // Resets to false before registering, so a previous call's spam state does not carry over.
        spamStateData.value = false
        if (spamConfigurationProvider.isSpamEnabled()) {
            spamCache.addSpamCallIdListener(::onSpamCallIdUpdated)
        }
    }

    fun stopSpamMonitoring() {
        if (spamConfigurationProvider.isSpamEnabled()) {
            spamCache.removeSpamCallIdListener(::onSpamCallIdUpdated)
        }
    }

    fun onGetOrInsert(phoneNumber: String?, name: String?, then: (ContactAddress) -> Unit) {
        viewModelScope.launch {
            // A null number ends the coroutine without invoking the callback.
            val number = phoneNumber ?: return@launch
            val contact = getOrInsertContact.getOrInsert(number, displayName = name)
            // The callback always runs on the main thread.
            withContext(Dispatchers.Main) { then(contact.toContactAddress()) }
        }
    }

    private fun isSpamForCurrentCall(spamInfo: SpamInfo?): Boolean {
        return spamConfigurationProvider.isSpamEnabled()
                && spamInfo != null
                && callUtils.isSameCall(spamInfo.callId, sipCallId)
    }

    /**
     * The state is assigned inside a launched coroutine rather than directly in this method.
     */
    private fun onSpamCallIdUpdated(spamInfo: SpamInfo?) {
        scope.launch {
            spamStateData.value = isSpamForCurrentCall(spamInfo)
        }
    }
}
