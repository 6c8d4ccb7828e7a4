/*
 * Handles an incoming VoIP call push without blocking the caller, because invoke launches the work
 * on the injected dispatcher in a scope owned by this instance. The work normalises the number and
 * looks up a contact. It records the call in the spam cache when the caller is unknown or contacts
 * cannot be read. When PSTN calling redirect is enabled for the active account, it also logs the
 * push content.
 */
package com.galvidex.textfree.call.spam

import android.Manifest
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.contacts.domain.usecase.GetContact
import com.galvidex.textfree.call.logging.JSONEventLogger
import com.galvidex.textfree.call.spam.dal.SpamCache
import com.galvidex.textfree.call.util.PstnRedirectManager
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.textfree.call.util.providers.IncomingCallDecorationStatusProvider
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.galvidex.base.coroutines.DispatcherQualifier
import calls.spam.SpamInfo
import account.api.AccountRepository

class HandleVOIPIncomingSpamCallUseCase @Inject constructor(
    private val permissionChecker: PermissionChecker,
    private val getContact: GetContact,
    private val spamCache: SpamCache,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val pstnRedirectManager: PstnRedirectManager,
    private val jsonEventLogger: JSONEventLogger,
    @DispatcherQualifier dispatcher: CoroutineDispatcher,
    private val spamCallDecorationStatusProvider: IncomingCallDecorationStatusProvider,
    private val accountRepository: AccountRepository
) {

    private val coroutineScope = CoroutineScope(dispatcher)

    operator fun invoke(pushContent: String, phoneNumber: String, callId: String) {
        // Falls back to the raw number when toE164 returns null, so the lookup and the cache use
        // the number as given.
        val addressE164 = phoneNumberHelper.toE164(phoneNumber) ?: phoneNumber
        coroutineScope.launch {
            val numberInfo = getContact.findContact(addressE164)
            // Only a contact with a non-blank name counts as known
            val contact = numberInfo?.takeIf { it.name?.isNotBlank() == true }
            // With contacts permission, only callers without a named contact are cached. Without
            // the permission, every call is cached, whatever the lookup returned.
            if (permissionChecker.hasPermission(Manifest.permission_group.CONTACTS)) {
                if (contact == null) spamCache.spamInfo = SpamInfo(callId, addressE164)
            } else {
                spamCache.spamInfo = SpamInfo(callId, addressE164)
            }
            val account = accountRepository.getActiveAccount()
            // A null active account skips all logging.
            if (account != null && pstnRedirectManager.isPstnRedirectStateEnabled(PstnRedirectManager.PstnRedirectState.PSTN_CALLING, account)) {
                jsonEventLogger.logIncomingCallSpamInfo("VOIP", pushContent)
                if (contact == null) {
                    // The decoration status is logged only for callers without a named contact.
                    jsonEventLogger.logSpamCallDecorationStatus("VOIP", spamCallDecorationStatusProvider.getCallStatus("VOIP"))
                }
            }
        }
    }
}
